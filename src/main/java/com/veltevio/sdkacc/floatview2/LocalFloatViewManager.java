/*
 * Float view manager bound to the current activity: views are added as application windows through
 * that activity's window manager and follow its lifecycle. Pausing clears ready and detaches every
 * stacked view while keeping the stack; resuming sets ready, reattaches the views under the
 * resumed activity, applies per-activity visibility to dismissed entries, relays out after a
 * rotation seen away from this window, and then posts the requests queued meanwhile. Lifecycle
 * events arrive through registered callbacks or, when monitoring is disabled, from the host.
 */
package com.veltevio.sdkacc.floatview2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.log.FloatLogger;

import java.lang.ref.WeakReference;

public class LocalFloatViewManager extends FloatViewManager {

    private static LocalFloatViewManager instance;

    /**
     * Weak reference, so a finished activity is not held. getWindowManager returns null once it
     * is cleared.
     */
    private WeakReference<Activity> activityRef;

    private LocalFloatViewManager() {
    }

    public static LocalFloatViewManager getInstance() {
        if (instance == null) {
            synchronized (LocalFloatViewManager.class) {
                if (instance == null) {
                    instance = new LocalFloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only create, resume and pause events are used; the rest are ignored.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    onCreated(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    onResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    onPaused();
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };

    /**
     * Records the newest created activity; onResumed replaces it with the resumed one.
     */
    public void onCreated(final Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected WindowManager getWindowManager() {
        return activityRef != null && activityRef.get() != null ?
                activityRef.get().getWindowManager() : null;
    }

    /**
     * ready is cleared at once, so later requests are queued, while the detach itself runs later
     * on the main looper. Entries stay on the stack for the next resume.
     */
    public void onPaused() {
        ready = false;
        FloatLogger.log("LocalFloatViewManager", "onActivityPaused");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatLogger.log("LocalFloatViewManager", "onActivityPaused runnable run");
                for (Entry entry : viewStack) {
                    detachView(entry);
                }
            }
        });
    }

    /**
     * With disableMonitorAct, no lifecycle callbacks are registered, so the host must call
     * onCreated, onResumed and onPaused.
     */
    public void init(Application application, boolean disableMonitorAct) {
        // Only the screen size is refreshed; the window manager comes from the activity once it is
        // created or resumed.
        super.onMetricsChanged();
        if (!disableMonitorAct) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Applies only to dismissed entries that recorded a token: the view is shown when the current
     * activity's window token is the one it was added under and hidden otherwise, so such a view
     * appears only over its own activity.
     */
    @Override
    protected void updateVisibility(final Entry entry) {
        if (activityRef != null && activityRef.get() != null) {
            if (entry.getOptions().isDismissed() && entry.getToken() != null) {
                if (activityRef.get().getWindow().getDecorView().getWindowToken() == entry.getToken()) {
                    entry.getView().getFloatViewBase().setVisibility(View.VISIBLE);
                } else {
                    entry.getView().getFloatViewBase().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void addViewToWindow(final Entry newEntry) {
        // The window type is forced to an application window on each add, and again on each
        // update.
        newEntry.getView().getWinLayoutParams().type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // A non-dismissed entry, or one with no token yet, records the current activity's token; a
        // dismissed entry keeps its first token, which ties it to that activity.
        if (activityRef != null && activityRef.get() != null) {
            if (!newEntry.getOptions().isDismissed() || newEntry.getToken() == null) {
                newEntry.setToken(activityRef.get().getWindow().getDecorView().getWindowToken());
            }
        }
        // With no activity held, getWindowManager returns null and the exception is caught in
        // attachView.
        getWindowManager().addView(newEntry.getView().getFloatViewBase(), newEntry.getView().getWinLayoutParams());
    }

    @Override
    protected void updateLayout(View view, WindowManager.LayoutParams params) {
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        getWindowManager().updateViewLayout(view, params);
    }

    /**
     * The reattach task is posted before the queued tasks, so on the main looper it runs first and
     * queued shows and updates find the views already attached.
     */
    public void onResumed(final Activity activity) {
        ready = true;
        FloatLogger.log("LocalFloatViewManager", "onActivityResumed");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatLogger.log("LocalFloatViewManager", "onActivityResumed runnable run");
                LocalFloatViewManager.this.activityRef = new WeakReference<>(activity);
                for (Entry entry : viewStack) {
                    attachView(entry);
                    // Dismissed entries are shown over their own activity only when they are the
                    // top entry and hidden over any other; other entries keep their current
                    // visibility.
                    if (entry.getOptions().isDismissed() && entry.getToken() != null) {
                        if (entry.getToken() == activity.getWindow().getDecorView().getWindowToken()) {
                            if (viewStack.indexOf(entry) == viewStack.size() - 1) {
                                entry.getView().getFloatViewBase().setVisibility(View.VISIBLE);
                            }
                        } else {
                            entry.getView().getFloatViewBase().setVisibility(View.GONE);
                        }
                    }
                }
                final IBinder tokenAtTop = activity.getWindow().getDecorView().getWindowToken();
                // Relayout again only when a rotation happened since the last resume and the
                // bottom entry's token is not this activity's window token.
                if(viewStack.size() > 0 && viewStack.get(0).getToken() != tokenAtTop && rotated){
                    relayoutAll();
                }
                rotated = false;
            }
        });
        // Pending tasks are posted in queue order, and the queue is then cleared.
        for (Runnable task : pendingTasks) {
            mainHandler.post(task);
        }
        pendingTasks.clear();
    }

}
