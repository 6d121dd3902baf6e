/*
 * Wires the SDK up from one host call. start stores the application context, prepares the window
 * hub, forwards configuration changes to it, registers one factory per float-view tag, parses the
 * extra data, extracts the native library and finally asks the hub's current manager to show the
 * ball. The order matters: the last step builds its view through the registry, so every factory
 * must already be registered, and the views need AppContext set. The static listener is how the
 * host hears that the panel closed.
 */
package com.veltevio.sdkacc;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.veltevio.sdkacc.arch.ArchUtils;
import com.veltevio.sdkacc.config.FloatViewConfig;
import com.veltevio.sdkacc.floatview.SettingFloatView;
import com.veltevio.sdkacc.floatview.SmallPointFloatView;
import com.veltevio.sdkacc.floatview.WebFloatView;
import com.veltevio.sdkacc.floatview2.FloatView;
import com.veltevio.sdkacc.floatview2.FloatViewFactory;
import com.veltevio.sdkacc.floatview2.FloatViewRegistry;
import com.veltevio.sdkacc.floatview2.FloatWindowHub;
import com.veltevio.sdkacc.floatview2.ViewDescriptor;
import com.veltevio.sdkacc.floatview2.ViewOptions;
import com.veltevio.sdkacc.util.AppContext;

/**
 * What the host game calls: start(), and sOnUIHideListener to hear when the panel closes.
 */
public class MainPlugin {

    /** Tag of the floating ball; 1002 is the settings panel and 1003 the web window. */
    public static final int TAG_SMALL_POINT = 1001;

    public static OnUIHideListener sOnUIHideListener;

    public interface OnUIHideListener {
        void onUIHide();
    }

    /**
     * Call from the host activity's onCreate. extraConfig is the JSON text of the notice and
     * strategy entries, or null. The ball shows once the activity resumes.
     */
    public static void start(Activity activity, String extraConfig) {
        final Application application = activity.getApplication();
        // Runs first because PrefsStore and ScreenUtils read the context through AppContext.
        AppContext.init(application);
        FloatWindowHub.getInstance().init(application);
        // Rotation and other configuration changes reach the hub only through this callback;
        // onLowMemory is ignored.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                FloatWindowHub.getInstance().onConfigurationChanged(newConfig);
            }

            @Override
            public void onLowMemory() {
            }
        });

        FloatViewRegistry registry = FloatViewRegistry.getInstance();
        registry.register(TAG_SMALL_POINT, new FloatViewFactory() {
            @Override
            public FloatView create(int tag, ViewOptions options) {
                return new SmallPointFloatView(application);
            }
        });
        registry.register(1002, new FloatViewFactory() {
            @Override
            public FloatView create(int tag, ViewOptions options) {
                // A FloatViewConfig picks the panel's layout; any other options, or null, give the
                // default panel.
                if (options instanceof FloatViewConfig) {
                    return new SettingFloatView(application, (FloatViewConfig) options);
                }
                return new SettingFloatView(application);
            }
        });
        registry.register(1003, new FloatViewFactory() {
            @Override
            public FloatView create(int tag, ViewOptions options) {
                // options must be a ViewDescriptor or null, since it is cast without a check.
                return new WebFloatView(application, (ViewDescriptor) options);
            }
        });

        ExtraConfigLoader.load(extraConfig);
        ArchUtils.extractLibrary();
        // The options are null here because the ball factory ignores them.
        FloatWindowHub.getInstance().currentManager().show(TAG_SMALL_POINT, null);
    }
}
