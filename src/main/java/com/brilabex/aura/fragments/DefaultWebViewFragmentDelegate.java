/*
 * WebView delegate that allows any screen orientation and, after a page finishes loading, shows
 * that page's title in the fragment's toolbar.
 */
package com.brilabex.aura.fragments;

import android.text.TextUtils;

public class DefaultWebViewFragmentDelegate extends WebviewFragmentDelegate {

    public DefaultWebViewFragmentDelegate(WebViewFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean shouldForcePortraitMode() {
        return false;
    }

    @Override
    protected void onClientPageFinished(String title) {
        super.onClientPageFinished(title);

        // A null or empty title keeps the toolbar's previous title.
        if (!TextUtils.isEmpty(title)) {
            mWebViewFragment.mToolbar.setTitle(title);
        }
    }


}
