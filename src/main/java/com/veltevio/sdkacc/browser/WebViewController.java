package com.veltevio.sdkacc.browser;

/**
 * Back navigation of the web window's page.
 */
public interface WebViewController {

    boolean canNavigateBack();

    void navigateBack();
}
