package com.veltevio.sdkacc.floatview2;

/**
 * Options plus a title and url, both null unless set.
 */
public class ViewDescriptor extends ViewOptions {

    public String title;

    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
