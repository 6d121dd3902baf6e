/*
 * Per-view flags: attachable lets a new view cover the one below, and dismissed ties a view to its
 * activity's window.
 */
package com.veltevio.sdkacc.floatview2;

public class ViewOptions {

    public ViewOptions() {
    }

    /**
     * 持久化
     */
    public boolean persistent = true;
    /**
     * 可移动
     */
    public boolean movable = true;
    /**
     * 是否附着式
     */
    public boolean attachable = true;

    public boolean dismissed = false;

    public boolean isDismissed() {
        return dismissed;
    }
}
