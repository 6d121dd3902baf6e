/*
 * Contract between a FloatViewManager and each view it stacks: a tag for identity, a base view and
 * window params for placement, stacking answers, and callbacks for attach, show, cover, reveal,
 * relayout and destroy.
 */
package com.veltevio.sdkacc.floatview2;

import android.view.View;
import android.view.WindowManager;

/**
 * A view that a FloatViewManager stacks, with the hooks the manager calls through its life.
 */
public interface FloatView {

    void setOwnedFloatViewManager(FloatViewManager manager);

    void setFloatViewTag(int tag);

    int getFloatViewTag();

    boolean allowsDuplicate();

    boolean keepsVisibleWhenCovered();

    View getFloatViewBase();

    WindowManager.LayoutParams getWinLayoutParams();

    void beforeAttach();

    void onShown();

    void onCovered();

    void onRevealed(boolean rotated);

    void onRelayout();

    boolean survivesRotation();

    void onDestroyed();
}
