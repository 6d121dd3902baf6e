package com.veltevio.sdkacc.floatview2;

/**
 * Options plus a label and page tag, both null unless set.
 */
public class ViewDescriptor extends ViewOptions {

    public String label;

    public String pageTag;

    public String getLabel() {
        return label;
    }

    public String getPageTag() {
        return pageTag;
    }
}
