/*
 * Draws a small draggable ball in a wrap-content window anchored to the top-left of the screen.
 * Its position lives in static savedX and savedY, which initLayoutParams loads from PrefsStore and
 * clampX and clampY keep on screen. Each down and move event centres the ball under the finger and
 * pushes the new position through the current FloatWindowHub manager. On release, movement of 20
 * px or less opens the settings window (id 1002); otherwise the final position is saved.
 */
package com.veltevio.sdkacc.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltevio.sdkacc.R;
import com.veltevio.sdkacc.util.AppContext;
import com.veltevio.sdkacc.config.FloatViewConfig;
import com.veltevio.sdkacc.floatview2.FloatWindowHub;
import com.veltevio.sdkacc.floatview2.ViewOptions;
import com.veltevio.sdkacc.log.FloatLogger;
import com.veltevio.sdkacc.prefs.PrefsStore;

public class SmallPointFloatView extends BaseFloatView<ViewOptions> {

    // 小圆球的尺寸
    private float smallPointSize;
    // 小圆球半径
    private float pointRadius;
    // 缓存每次move的坐标
    private float lastTouchX, lastTouchY;
    // 悬浮球当前位置
    private static int savedX;
    /**
     * Both coordinates are static, so all instances share them and they persist between windows.
     */
    private static int savedY;
    // 按下时的坐标
    private float downX, downY;

    /**
     * Reads the ball size before setContentView. pointRadius is half that size and is used to
     * centre the ball on the finger.
     */
    public SmallPointFloatView(Context context) {
        super(context);

        smallPointSize = AppContext.get().getResources().getDimension(R.dimen.float_view_small_point_size);
        pointRadius = smallPointSize / 2f;

        setContentView(R.layout.float_view_small_point);
        FloatLogger.log("FloatSmallPointView", "mSmallPointSize:" + smallPointSize);
    }

    @Override
    public void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888; //支持透明
        //FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        //FLAG_NOT_FOCUSABLE悬浮窗口较小，不必获取焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        layoutParams.flags |=
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // 窗口对齐屏幕左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The default x places the ball flush with the right edge. The default y centres it
        // vertically: for example, on a 1920 px tall screen with a 120 px ball, 1920/2 - 60 = 900.
        savedX = PrefsStore.getInt("accelerator_small_point_view_x",
                (int) (FloatWindowHub.getInstance().currentManager().screenWidth - smallPointSize));
        // 默认为屏幕居中
        savedY = PrefsStore.getInt("accelerator_small_point_view_y",
                (int) (FloatWindowHub.getInstance().currentManager().screenHeight / 2f - smallPointSize / 2f));

        // 不小于0
        if (savedX < 0) savedX = 0;
        if (savedY < 0) savedY = 0;

        // Pulls a stored position back on screen if the screen is now smaller. For example, x 1000
        // on a 720 px wide screen with a 120 px ball becomes 600.
        savedX = clampX(savedX);
        savedY = clampY(savedY);

        layoutParams.x = savedX;
        layoutParams.y = savedY;
    }

    /**
     * Limits x to the range 0 to screenWidth minus the ball size, truncated to int. The screen
     * width is read from the current manager on every call.
     */
    private int clampX(int x) {
        if (x <= 0) {
            return 0;
        } else if (x >= FloatWindowHub.getInstance().currentManager().screenWidth - smallPointSize) {
            return (int) (FloatWindowHub.getInstance().currentManager().screenWidth - smallPointSize);
        }
        return x;
    }

    /**
     * Same as clampX for the vertical axis, using screenHeight.
     */
    private int clampY(int y) {
        if (y <= 0) {
            return 0;
        } else if (y >= FloatWindowHub.getInstance().currentManager().screenHeight - smallPointSize) {
            return (int) (FloatWindowHub.getInstance().currentManager().screenHeight - smallPointSize);
        }
        return y;
    }


    /**
     * Uses raw screen coordinates, so the result does not depend on where this window currently
     * sits. Returns true for every event so the whole gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        FloatLogger.log("FloatSmallPointView", "screenWidth:" + FloatWindowHub.getInstance().currentManager().screenWidth);
        FloatLogger.log("FloatSmallPointView", "screenHeight:" + FloatWindowHub.getInstance().currentManager().screenHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                FloatLogger.log("FloatSmallPointView", "ACTION_DOWN: x=" + event.getRawX() + ", y=" + event.getRawY());
                // Subtracting the radius centres the ball under the finger. For example, a touch
                // at x 500 with a 120 px ball gives x 440.
                savedX = clampX((int) (event.getRawX() - pointRadius));
                savedY = clampY((int) (event.getRawY() - pointRadius));

                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();

                // The press point is kept for the tap test on release.
                downX = event.getRawX();
                downY = event.getRawY();

                updatePosition();
                break;
            case MotionEvent.ACTION_MOVE:


                FloatLogger.log("FloatSmallPointView", "ACTION_MOVE: x=" + event.getRawX() + ", y=" + event.getRawY());
                savedX = clampX((int) (event.getRawX() - pointRadius));
                savedY = clampY((int) (event.getRawY() - pointRadius));

                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                updatePosition();


                break;
            case MotionEvent.ACTION_UP:
                // 移动距离很小时视为点击，打开设置窗口
                if (downX <= (lastTouchX + 20) && downX >= lastTouchX - 20 && downY <= (lastTouchY + 20) && downY >= (lastTouchY - 20)) {
                    openSettings();
                    // A tap returns without saving, so the stored position keeps its previous
                    // value.
                    return true;
                }
                PrefsStore.putInt("accelerator_small_point_view_x", savedX);
                PrefsStore.putInt("accelerator_small_point_view_y", savedY);
                break;
        }

        return true;
    }

    /**
     * Opens the settings window (id 1002) with the new settings layout through the current
     * manager.
     */
    private void openSettings() {

        FloatViewConfig settingViewOptions = new FloatViewConfig();
        settingViewOptions.layoutId = R.layout.float_view_setting_new;

        FloatWindowHub.getInstance().currentManager().show(1002, settingViewOptions);
    }

    /**
     * Copies the static position into the layout params and asks the manager to update this
     * window.
     */
    private void updatePosition() {
        layoutParams.x = savedX;
        layoutParams.y = savedY;

        FloatLogger.log("FloatSmallPointView", "updateViewPosition: x=" + savedX + ", y=" + savedY);
        FloatWindowHub.getInstance().currentManager().update(this);
    }

    /**
     * Adds the given view directly to this container and keeps it in contentView.
     */
    @Override
    protected void setContentView(View contentView) {
        this.contentView = contentView;
        this.addView(this.contentView);
    }
}
