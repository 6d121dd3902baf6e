/*
 * Keeps a stack of floating views and drives their window lifecycle: show builds a view through
 * the registry, covers the previous top and pushes it; backToLastView pops the top and reveals the
 * one below; relayoutAll rebuilds the stack after a rotation. Public requests are wrapped in
 * runnables that run on the main looper, or wait in pendingTasks while ready is false, so stack
 * changes run on the main thread except immediate back requests, which run on the caller's thread.
 * Subclasses supply the window manager and the add and update calls.
 */
package com.veltevio.sdkacc.floatview2;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.log.FloatLogger;
import com.veltevio.sdkacc.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class FloatViewManager {

    /**
     * Zero until updateScreenMetrics runs; refreshed on metric changes and at the start of each
     * rotation task.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    // Tasks queued while the manager is not ready; posted once it becomes ready
    protected Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    /**
     * When false, show, onScreenRotated, update and non-immediate back requests go to
     * pendingTasks instead of being posted.
     */
    protected boolean ready = false;

    /**
     * Index 0 is the bottom and peek() is the top; entries below the top are hidden by show unless
     * their view keeps itself visible when covered.
     */
    protected Stack<Entry> viewStack = new Stack<>();

    protected abstract WindowManager getWindowManager();

    public boolean rotating;

    /**
     * Set after a rotation relayout; LocalFloatViewManager reads it on resume to decide on a
     * second relayout and then clears it. rotating is true only while that relayout runs.
     */
    public boolean rotated = false;

    /**
     * Nothing is stacked when the registry returns null, or when the view disallows duplicates and
     * an entry with this tag is already on the stack.
     */
    public void show(final int tag, final ViewOptions options) {
        FloatLogger.log("FloatViewManager","addView view tag = " + tag);
        Runnable addTask = new Runnable() {
            @Override
            public void run() {
                FloatLogger.log("FloatViewManager","addView view tag inner = " + tag);
                FloatView view = FloatViewRegistry.getInstance().createView(tag, options);
                if (view != null) {
                    view.setOwnedFloatViewManager(FloatViewManager.this);
                    if (view.allowsDuplicate() || (!containsTag(view.getFloatViewTag()))) {
                        Entry newEntry = new Entry();
                        newEntry.setOptions(options);
                        newEntry.setTag(tag);
                        newEntry.setView(view);
                        // Options are never null here, because Entry.setOptions keeps its default
                        // ViewOptions when given null, so only attachable decides; a
                        // non-attachable view is stacked on top without hiding or notifying the
                        // entry below.
                        if (!viewStack.isEmpty()
                                && (newEntry.getOptions() == null || newEntry.getOptions().attachable)) {
                            if (!viewStack.peek().getView().keepsVisibleWhenCovered()) {
                                viewStack.peek().getView().getFloatViewBase().setVisibility(View.GONE);
                            }
                            viewStack.peek().getView().onCovered();
                        }
                        viewStack.push(newEntry);
                        // attachView is handed peek(), which is the new entry only because it was
                        // just pushed.
                        attachView(viewStack.peek());
                        view.onShown();
                        dumpStack();
                    }
                }
            }
        };
        // While not ready the task waits in pendingTasks; LocalFloatViewManager posts the queue
        // when its activity resumes.
        if (ready) {
            mainHandler.post(addTask);
        } else {
            pendingTasks.offer(addTask);
        }
    }

    protected void updateScreenMetrics() {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * Skips a view that already has a parent, so reattaching every entry on resume does not add
     * any view twice. Any failure, including a null window manager, is printed and swallowed,
     * leaving the entry on the stack but out of the window.
     */
    protected void attachView(Entry newEntry) {
        try {
            if (newEntry.getView().getFloatViewBase().getParent() != null) {
                return;
            }
            newEntry.getView().beforeAttach();
            addViewToWindow(newEntry);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    protected abstract void addViewToWindow(final Entry newEntry);

    /**
     * Only refreshes the screen size here; GlobalFloatViewManager also fetches its window manager
     * in its override.
     */
    public void onMetricsChanged() {
        updateScreenMetrics();
    }

    public void onScreenRotated() {
        FloatLogger.log("FloatViewManager", "onScreenRotated");
        Runnable rotateTask = new Runnable() {
            @Override
            public void run() {
                FloatLogger.log("FloatViewManager", "onScreenRotated runnable run");
                rotating = true;
                updateScreenMetrics();
                relayoutAll();
                rotated = true;
                rotating = false;
            }
        };
        if (!ready) {
            pendingTasks.offer(rotateTask);
        } else {
            mainHandler.post(rotateTask);
        }
    }

    /**
     * Logs the stack twice, bottom to top: first each view's string form, then its tag and class
     * name.
     */
    public void dumpStack() {
        FloatLogger.log("FloatViewManager", "**************** float view tag stack ***************");
        for (int i = 0; i < viewStack.size(); ++i) {
            FloatLogger.log("FloatViewManager", viewStack.get(i).getView() + "");
        }
        FloatLogger.log("FloatViewManager", "*************** current view tag stack *************");
        for (int i = 0; i < viewStack.size(); ++i) {
            FloatLogger.log("FloatViewManager", viewStack.get(i).getView().getFloatViewTag() + ", "
                    + viewStack.get(i).getView().getClass().getName());
        }
    }

    /**
     * Two passes: every entry is first detached, and views that do not survive rotation are
     * destroyed and recreated from the same tag and options; then all entries are attached again
     * from bottom to top, so the top entry is added last. Surviving views keep their instance;
     * rebuilt ones get onShown after attaching. Each entry then gets onRelayout and a posted or
     * queued layout update.
     */
    protected void relayoutAll() {
        List<Entry> tempStack = new ArrayList<Entry>();
        for (int i = 0; i < viewStack.size(); ++i) {
            FloatView oldView = viewStack.get(i).getView();
            detachView(viewStack.get(i));
            if (!oldView.survivesRotation()) {
                oldView.onDestroyed();
                // Read before replacement so a covered, hidden view stays hidden once rebuilt.
                int visibility = oldView.getFloatViewBase().getVisibility();
                FloatView newView = FloatViewRegistry.getInstance().createView(oldView.getFloatViewTag(), viewStack.get(i).getOptions());
                newView.setOwnedFloatViewManager(this);
                viewStack.get(i).setView(newView);
                newView.getFloatViewBase().setVisibility(visibility);
            }
            tempStack.add(viewStack.get(i));
        }
        for (int i = 0; i < tempStack.size(); ++i) {
            Entry entry = tempStack.get(i);
            if (entry.getView().survivesRotation()) {
                entry.getView().beforeAttach();
                attachView(entry);
            } else {
                attachView(entry);
                entry.getView().onShown();
            }
            entry.getView().onRelayout();
            update(entry.getView());
        }
    }

    /**
     * Hook called after backToLastView reveals a new top; empty here and overridden by
     * LocalFloatViewManager.
     */
    protected void updateVisibility(final Entry entry) {

    }

    /**
     * Removes only an attached view, so detaching an already detached entry does nothing.
     */
    protected void detachView(Entry entry) {
        if (entry.getView().getFloatViewBase().getParent() != null) {
            getWindowManager().removeView(entry.getView().getFloatViewBase());
        }
    }

    /**
     * Non-immediate back request: pops only the top entry, not the whole stack.
     */
    public void close() {
        backToLastView(false);
    }

    /**
     * With immediate true the task runs at once on the calling thread, ignoring ready; otherwise
     * it is posted or queued like other requests. On an empty stack it only logs. After a pop the
     * new top is made visible and gets onRevealed(false), whether or not it had been hidden when
     * covered.
     */
    public void backToLastView(final boolean immediate) {
        FloatLogger.log("FloatViewManager", "backToLastView");
        Runnable backTask = new Runnable() {
            @Override
            public void run() {
                FloatLogger.log("FloatViewManager", "backToLastView inner");
                if (!viewStack.isEmpty()) {
                    Entry entry = viewStack.pop();
                    detachView(entry);
                    entry.getView().onDestroyed();
                }
                if (!viewStack.isEmpty()) {
                    viewStack.peek().getView().onRevealed(false);
                    viewStack.peek().getView().getFloatViewBase().setVisibility(View.VISIBLE);
                    updateVisibility(viewStack.peek());
                }
                dumpStack();
            }
        };
        if (!immediate) {
            if (ready) {
                mainHandler.post(backTask);
            } else {
                pendingTasks.offer(backTask);
            }
        } else {
            backTask.run();
        }
    }

    /**
     * Compares the tags entries were shown with, not the views' own tags.
     */
    public boolean containsTag(int tag) {
        for (int i = 0; i < viewStack.size(); ++i) {
            if (viewStack.get(i).getTag() == tag) {
                return true;
            }
        }
        return false;
    }

    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Only views that currently have a parent get a layout update; an exception from the window
     * manager is logged and swallowed.
     */
    public void update(final FloatView view) {
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (view.getFloatViewBase().getParent() != null) {
                        updateLayout(view.getFloatViewBase(), view.getWinLayoutParams());
                    }
                } catch (Exception ex) {
                    FloatLogger.log("FloatViewManager", "update view exception");
                    ex.printStackTrace();
                }
            }
        };
        if (ready) {
            mainHandler.post(updateTask);
        } else {
            pendingTasks.offer(updateTask);
        }
    }

    protected abstract void updateLayout(final View view, WindowManager.LayoutParams params);

    /**
     * Stack element pairing the shown tag with its view, options and, in LocalFloatViewManager,
     * the window token of the activity it was added under. Tag defaults to -1 and options to a
     * fresh ViewOptions.
     */
    protected static class Entry {
        private int tag = -1;
        private FloatView view = null;
        private IBinder token;
        private ViewOptions options = new ViewOptions();

        public Entry() {
        }

        public Entry setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public int getTag() {
            return this.tag;
        }

        public FloatView getView() {
            return view;
        }

        public IBinder getToken() {
            return this.token;
        }

        public Entry setView(FloatView view) {
            this.view = view;
            return this;
        }

        public ViewOptions getOptions() {
            return this.options;
        }

        /**
         * A null argument leaves the current options, so getOptions never returns null.
         */
        public Entry setOptions(ViewOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public Entry setToken(IBinder token) {
            this.token = token;
            return this;
        }
    }
}
