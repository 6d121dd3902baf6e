/*
 * Maps the FloatView callbacks onto a smaller set of abstract hooks, so a subclass only builds its
 * params and reacts to show and hide. The manager calls beforeAttach, which builds layoutParams,
 * and then onShown. onRevealed maps to refresh and onDestroyed to onHide. The stacking answers are
 * fixed: no duplicates, hidden while covered, and kept across rotation.
 */
package com.veltevio.sdkacc.floatwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veltevio.sdkacc.floatview2.FloatView;
import com.veltevio.sdkacc.floatview2.FloatViewManager;
import com.veltevio.sdkacc.floatview2.ViewOptions;

/**
 * Window of a float view: holds its content view, options and window layout params, and turns
 * the manager's calls into onShow, onHide, refresh and initLayoutParams. The back key reaches
 * onBackPressed, and a touch outside the window (FLAG_WATCH_OUTSIDE_TOUCH) is a dismissal.
 */
public abstract class FloatWindowBase extends RelativeLayout implements FloatView {

    /**
     * Null until initLayoutParams runs from beforeAttach.
     */
    protected WindowManager.LayoutParams layoutParams;

    /**
     * Holds the view most recently passed to setContentView.
     */
    protected View contentView;

    protected ViewOptions options;

    private int floatViewTag;

    public FloatWindowBase(Context context) {
        this(context, null);
    }

    public FloatWindowBase(Context context, ViewOptions options) {
        super(context);
        this.options = options;
    }

    protected void setContentView(int layout) {
        // Inflated with this view as parent so that RelativeLayout params are built from the XML,
        // but not attached, so the addView below adds it exactly once.
        setContentView(LayoutInflater.from(getContext()).inflate(layout, this, false));
    }

    protected void setContentView(View contentView) {
        this.contentView = contentView;
        addView(contentView);
    }

    /**
     * Builds layoutParams; called before each attach.
     */
    public abstract void initLayoutParams();

    public abstract void onShow();

    public abstract void onHide();

    /**
     * Called when the view is the top again after the one above it closed.
     */
    public void refresh() {
    }

    /**
     * Closes nothing; subclasses call super and then close.
     */
    protected void onBackPressed() {
    }

    /**
     * Closes nothing; subclasses call super and then close.
     */
    protected void onDismiss() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of the back key are consumed so nothing else sees them; only
        // the up acts, so one press closes the window once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Arrives only if layoutParams set FLAG_WATCH_OUTSIDE_TOUCH, and it is consumed so the
        // children never see it.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            onDismiss();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOwnedFloatViewManager(FloatViewManager manager) {
        // Float views close and update through FloatWindowHub's current manager, so none is kept.
    }

    @Override
    public void setFloatViewTag(int tag) {
        this.floatViewTag = tag;
    }

    @Override
    public int getFloatViewTag() {
        return floatViewTag;
    }

    @Override
    public boolean allowsDuplicate() {
        return false;
    }

    @Override
    public boolean keepsVisibleWhenCovered() {
        return false;
    }

    @Override
    public View getFloatViewBase() {
        return this;
    }

    @Override
    public WindowManager.LayoutParams getWinLayoutParams() {
        return layoutParams;
    }

    @Override
    public void beforeAttach() {
        initLayoutParams();
    }

    @Override
    public void onShown() {
        onShow();
    }

    @Override
    public void onCovered() {
    }

    @Override
    public void onRevealed(boolean rotated) {
        // The rotated flag is dropped, so refresh runs the same way in both cases.
        refresh();
    }

    @Override
    public void onRelayout() {
    }

    @Override
    public boolean survivesRotation() {
        return true;
    }

    @Override
    public void onDestroyed() {
        // onHide runs when the manager destroys the view, not when another view covers it, because
        // onCovered does nothing.
        onHide();
    }
}
