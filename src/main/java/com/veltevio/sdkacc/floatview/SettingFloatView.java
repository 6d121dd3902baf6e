/*
 * Shows the settings window for the speed multiplier. The minus and plus buttons step
 * SpeedController.currentScale between 0.5 and maxScale, a switch turns acceleration on or off,
 * and an exit button closes the window. Each step stores the value in PrefsStore and, while
 * acceleration runs, applies it at once through SpeedController.applyScale. A rotating ring
 * animates while acceleration is on. A banner and a strategy entry appear only when
 * ExtraConfigLoader holds both a title and a URL for them, and a tap opens that URL as window 1003
 * through FloatWindowHub.
 */
package com.veltevio.sdkacc.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.sdkacc.ExtraConfigLoader;
import com.veltevio.sdkacc.MainPlugin;
import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.SpeedController;
import com.veltevio.sdkacc.config.FloatViewConfig;
import com.veltevio.sdkacc.floatview2.FloatWindowHub;
import com.veltevio.sdkacc.floatview2.ViewDescriptor;
import com.veltevio.sdkacc.prefs.PrefsStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class SettingFloatView extends BaseFloatView<FloatViewConfig> implements View.OnClickListener {

    private TextView scaleText;
    /** 减 */
    private View subButton;
    /** 加 */
    private View addButton;
    private View exitButton;
    /** 开关 */
    private View switchButton;
    private View ringView;

    private TextView webEntry; // 策略入口
    private View bannerView; // 中部公告
    private TextView bannerText; // 中部公告


    private ObjectAnimator ringAnimator;

    /**
     * Upper bound for the multiplier. It is static, so every instance shares it. The config
     * constructor reloads it from SpeedController, while the plain constructor keeps the current
     * value, which starts at 12.
     */
    public static float maxScale = 12f;


    /**
     * Rounds to two decimals half-up, then prints at most one decimal with a fixed '.' separator,
     * so the text does not depend on the device locale. For example, 3.0 prints as "3" and 0.5 as
     * "0.5".
     */
    public static String formatScale(float scale) {
        float v = new BigDecimal(scale).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


        // 创建一个DecimalFormatSymbols对象
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.'); // 设置小数点分隔符为点号
        symbols.setGroupingSeparator(','); // 设置千位分隔符为逗号

        // 创建一个DecimalFormat对象
        DecimalFormat decimalFormat = new DecimalFormat("0.#", symbols);

        return decimalFormat.format(v);
    }

    /**
     * Takes the layout id from the config and refreshes maxScale before initViews. The views are
     * then looked up in that layout.
     */
    public SettingFloatView(Context context, FloatViewConfig config) {
        super(context, config);
        setContentView(config.layoutId);
        maxScale = SpeedController.getMaxScale();
        initViews();
    }

    /**
     * Uses the default settings layout and leaves maxScale unchanged.
     */
    public SettingFloatView(Context context) {
        super(context);
        setContentView(R.layout.float_view_setting);

        initViews();
    }

    /** 中部公告 */
    private void showBanner() {

        // The banner is hidden when extra data is missing or when either notice_title or
        // notice_url is empty. It is shown only when both are present.
        if (bannerView != null) {
            if (ExtraConfigLoader.getExtraData() != null) {

                final String title = ExtraConfigLoader.getExtraData().optString("notice_title");
                if (TextUtils.isEmpty(title)) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }

                final String url = ExtraConfigLoader.getExtraData().optString("notice_url");
                if (TextUtils.isEmpty(url)) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }

                bannerText.setText(title);
                // The listener captures the final title and URL read here, so a tap opens window
                // 1003 with these values even if the extra data changes later.
                bannerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ViewDescriptor viewOptions = new ViewDescriptor();
                        viewOptions.title = title;
                        viewOptions.url = url;

                        FloatWindowHub.getInstance().currentManager().show(1003, viewOptions);
                    }
                });
                bannerView.setVisibility(View.VISIBLE);
                return;
            }

            bannerView.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up views in the current content view, so setContentView must run first. The label and
     * switch are then set from SpeedController's shared state, and this object becomes the click
     * listener for all four buttons.
     */
    private void initViews() {
        scaleText = findViewById(R.id.setting_scale);
        subButton = findViewById(R.id.setting_sub);
        addButton = findViewById(R.id.setting_add);
        exitButton = findViewById(R.id.setting_exit);
        switchButton = findViewById(R.id.setting_switch);
        ringView = findViewById(R.id.setting_outside_ring);

        /** 中部公告 */
        webEntry = findViewById(R.id.setting_web_entry);
        bannerView = findViewById(R.id.setting_banner);
        bannerText = findViewById(R.id.setting_banner_text);


        // If acceleration is off, startRingAnimation stops the ring again right after starting it.
        startRingAnimation();


        showBanner();
        showWebEntry();


        // The label and switch show the shared static state, which another instance may have
        // changed.
        scaleText.setText(formatScale(SpeedController.currentScale));
        // 设置开关状态
        switchButton.setSelected(SpeedController.accRunning);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    /** 策略入口 */
    private void showWebEntry() {
        if (webEntry != null) {
            if (ExtraConfigLoader.getExtraData() != null) {

                // Same rule as the banner, using strategy_title and strategy_url: the entry is
                // shown only when both are non-empty.
                final String title = ExtraConfigLoader.getExtraData().optString("strategy_title");
                if (TextUtils.isEmpty(title)) {
                    webEntry.setVisibility(View.GONE);
                    return;
                }

                final String url = ExtraConfigLoader.getExtraData().optString("strategy_url");
                if (TextUtils.isEmpty(url)) {
                    webEntry.setVisibility(View.GONE);
                    return;
                }

                webEntry.setText(title);
                webEntry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ViewDescriptor viewOptions = new ViewDescriptor();
                        viewOptions.title = title;
                        viewOptions.url = url;

                        FloatWindowHub.getInstance().currentManager().show(1003, viewOptions);
                    }
                });
                webEntry.setVisibility(View.VISIBLE);
                return;
            }
            webEntry.setVisibility(View.GONE);
        }

    }

    /**
     * Steps up by 1 from 1 or more, and by 0.5 from 0.5 up to 1. Anything below 0.5 jumps to 0.5.
     * The result is capped at maxScale: for example, 11.5 with maxScale 12 becomes 12.5 and is cut
     * back to 12.
     */
    private void increaseScale() {
        // Exact float comparison: only a value equal to maxScale stays unchanged here. Larger
        // values go through the +1 branch and are cut back by the cap below.
        if (SpeedController.currentScale == maxScale) {
            SpeedController.currentScale = maxScale;
        } else if (SpeedController.currentScale >= 1f) {
            SpeedController.currentScale += 1f;
        } else if (SpeedController.currentScale >= 0.5f) {
            SpeedController.currentScale += 0.5f;
        } else {
            SpeedController.currentScale = 0.5f;
        }
        if (SpeedController.currentScale > maxScale) {
            SpeedController.currentScale = maxScale;
        }
        scaleText.setText(formatScale(SpeedController.currentScale));
        // Stored under acc_current_scale on every step, whether or not acceleration is running.
        PrefsStore.putFloat("acc_current_scale", SpeedController.currentScale);
        // 立即更新加速倍率
        if (SpeedController.accRunning) {
            SpeedController.applyScale(SpeedController.currentScale);
        }

    }

    /**
     * Calls the hide listener, if one is set, before closing the current window through
     * FloatWindowHub.
     */
    private void closeUi() {
        // 点击设置窗口上的退出按钮，关闭悬浮窗
        if (MainPlugin.sOnUIHideListener != null) {
            MainPlugin.sOnUIHideListener.onUIHide();
        }
        // 退出
        FloatWindowHub.getInstance().currentManager().close();

    }

    /**
     * Steps down by 1 above 1, and by 0.5 from above 0.5 to 1, with a floor of 0.5. For example,
     * 1.5 becomes 0.5, 1 becomes 0.5, and 0.75 drops to 0.25 and is raised back to 0.5.
     */
    private void decreaseScale() {
        if (SpeedController.currentScale > 1) {
            SpeedController.currentScale--;
        } else if (SpeedController.currentScale > 0.5f) {
            SpeedController.currentScale -= 0.5f;
        } else {
            SpeedController.currentScale = 0.5f;
        }
        if (SpeedController.currentScale < 0.5f) {
            SpeedController.currentScale = 0.5f;
        }
        scaleText.setText(formatScale(SpeedController.currentScale));
        PrefsStore.putFloat("acc_current_scale", SpeedController.currentScale);
        // 立即更新加速倍率
        if (SpeedController.accRunning) {
            SpeedController.applyScale(SpeedController.currentScale);
        }
    }

    /**
     * Reads the old state from the switch, applies the speed for the opposite state, then flips
     * accRunning. The ring, the switch and the stored is_acc_running value all follow the new
     * state.
     */
    private void toggleAccelerator() {

        // The switch's selected flag decides the old state here and overwrites accRunning before
        // the flip.
        SpeedController.accRunning = switchButton.isSelected();
        // 关闭时恢复原速，开启时应用当前倍率
        if (SpeedController.accRunning) {
            SpeedController.applyScale(1.0f);
        } else {
            SpeedController.applyScale(SpeedController.currentScale);
        }

        // 切换
        SpeedController.accRunning = !SpeedController.accRunning;
        if (SpeedController.accRunning) {
            // 开启加速
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A paused animator still reports isRunning, so resume continues it. A canceled or
                // never-started ring reports not running and is started again.
                if (!ringAnimator.isRunning())
                    ringAnimator.start();
                else
                    ringAnimator.resume();
            } else {
                // Before KitKat there is no pause, so the ring is only started when it is not
                // running.
                if (!ringAnimator.isRunning())
                    ringAnimator.start();
            }

        } else {
            // 关闭加速
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // pause keeps the current angle, so a later resume continues from there.
                ringAnimator.pause();
            } else {
                // 旧版系统都停止动画
                if (ringAnimator.isRunning()) {
                    ringAnimator.cancel();
                }
            }

        }
        switchButton.setSelected(SpeedController.accRunning);
        PrefsStore.putBoolean("is_acc_running", SpeedController.accRunning);
    }

    /**
     * Creates the animator once per instance: one turn from 360 to 0 degrees every 3000 ms,
     * repeating forever at constant speed. When the ring is not running it is started, and
     * canceled right away if acceleration is off.
     */
    private void startRingAnimation() {
        // Does nothing when the layout has no ring view.
        if (ringView != null) {
            // 4.4以上可暂停恢复动画，否则直接停止
            if (ringAnimator == null) {
                ringAnimator = ObjectAnimator.ofFloat(ringView, View.ROTATION, 360f, 0f);
                ringAnimator.setDuration(3000);
                ringAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                ringAnimator.setRepeatMode(ObjectAnimator.RESTART);
                ringAnimator.setInterpolator(new LinearInterpolator());
            }
            if (!ringAnimator.isRunning()) {
                ringAnimator.start();
                if (!SpeedController.accRunning) {
                    ringAnimator.cancel();
                }
            }
        }
    }

    /**
     * A refresh re-evaluates the ring and the strategy entry, but not the banner.
     */
    @Override
    public void refresh() {
        super.refresh();
        startRingAnimation();
        showWebEntry();
    }

    /**
     * Builds a full-screen window that dims what lies behind it.
     */
    @Override
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED //硬件加速
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH //接收窗口外区域的点击
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;               //全屏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        layoutParams.dimAmount = 0.5f; //设置背景透明度
        // += works like OR here because the fresh LayoutParams and the flags set above do not
        // already contain the dim bit.
        layoutParams.flags += WindowManager.LayoutParams.FLAG_DIM_BEHIND; //背景变暗
        layoutParams.format = PixelFormat.RGBA_8888; //支持透明
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度全屏
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT; //高度全屏
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Gravity is only set when a content view exists.
        if (contentView != null) {
            // Expects the content view to carry RelativeLayout params. A layout aligned to the
            // parent bottom gets bottom gravity; any other layout is centred.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            if (params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE) {
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                layoutParams.gravity = Gravity.CENTER;
            }
        }
    }

    /**
     * Calls the hide listener and closes the current window, the same as the exit button.
     */
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        if (MainPlugin.sOnUIHideListener != null) {
            MainPlugin.sOnUIHideListener.onUIHide();
        }

        FloatWindowHub.getInstance().currentManager().close();
    }

    /**
     * Dismissal also calls the hide listener and closes the current window.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (MainPlugin.sOnUIHideListener != null) {
            MainPlugin.sOnUIHideListener.onUIHide();
        }

        FloatWindowHub.getInstance().currentManager().close();
    }

    /**
     * Dispatches by view id. Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.setting_sub) {
            decreaseScale();
        } else if (viewId == R.id.setting_add) {
            increaseScale();
        } else if (viewId == R.id.setting_exit) {
            closeUi();
        } else if (viewId == R.id.setting_switch) {
            toggleAccelerator();
        }
    }
}
