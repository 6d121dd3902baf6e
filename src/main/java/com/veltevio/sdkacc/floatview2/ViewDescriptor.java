package com.veltevio.sdkacc.floatview2;

/**
 * Options plus a title and url, both null unless set; read as label and page tag.
 */
public class ViewDescriptor extends ViewOptions {

    public String title;

    public String url;

    public String getLabel() {
        return title;
    }

    public String getPageTag() {
        return url;
    }
}
