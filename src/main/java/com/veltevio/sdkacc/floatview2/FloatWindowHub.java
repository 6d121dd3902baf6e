/*
 * Process-wide entry point that initializes the activity-scoped and the global float view managers
 * and fans orientation changes out to both. After init, onConfigurationChanged forwards a rotation
 * to each manager only when the orientation differs from the last one seen, then posts the
 * registered rotation listeners to the main looper.
 */
package com.veltevio.sdkacc.floatview2;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowHub {

    private static FloatWindowHub instance = null;
    private ScopeType scope = ScopeType.LOCAL;
    private boolean initialized;
    /**
     * -1 matches no orientation value, so the first configuration change after init always counts
     * as a rotation.
     */
    private int lastOrientation = -1;
    private List<RotationListener> rotationListeners = new ArrayList<>();

    private FloatWindowHub() {
        initialized = false;
    }

    public void init(Application application) {
        init(application, false);
    }

    public void init(Application application, boolean disableMonitorAct) {
        LocalFloatViewManager.getInstance().init(application, disableMonitorAct);
        GlobalFloatViewManager.getInstance().onMetricsChanged();
        initialized = true;
    }

    public static FloatWindowHub getInstance() {
        if (instance == null) {
            synchronized (FloatWindowHub.class) {
                if (instance == null) {
                    instance = new FloatWindowHub();
                }
            }
        }
        return instance;
    }

    /**
     * scope is never reassigned in this class, so this returns the local manager.
     */
    public FloatViewManager currentManager() {
        if (this.scope == ScopeType.LOCAL) {
            return LocalFloatViewManager.getInstance();
        } else if (this.scope == ScopeType.GLOBAL) {
            return GlobalFloatViewManager.getInstance();
        } else {
            return null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (!initialized) return;
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            LocalFloatViewManager.getInstance().onScreenRotated();
            GlobalFloatViewManager.getInstance().onScreenRotated();
            // Posted to the main looper behind each ready manager's rotate task, so listeners run
            // after those relayouts; a manager that is not ready has queued its task instead.
            currentManager().postToMain(new Runnable() {
                @Override
                public void run() {
                    for (RotationListener listener : rotationListeners) {
                        listener.onRotated();
                    }
                }
            });
        }
    }

    public void addRotationListener(RotationListener listener) {
        rotationListeners.add(listener);
    }

    public static enum ScopeType {
        LOCAL,
        GLOBAL
    }

    public interface RotationListener {
        void onRotated();
    }
}
