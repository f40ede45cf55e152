package com.brilabex.aura.fragments;

import android.view.View;

import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * How a WebViewFragment behaves in its mode. This base is the promo page's: portrait only, and a
 * close button in the toolbar.
 */
public class WebviewFragmentDelegate {

    protected final WebViewFragment mWebViewFragment;

    public WebviewFragmentDelegate(WebViewFragment webViewFragment) {
        mWebViewFragment = webViewFragment;
    }

    protected boolean shouldForcePortraitMode() {
        return true;
    }

    public void onSetupToolbar(SToolbar toolbar) {
        toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebViewFragment.performHomeAction();
            }
        });
    }

    /**
     * The page has loaded; title is the page's title.
     */
    protected void onClientPageFinished(String title) {
        mWebViewFragment.showProgress(false);
    }

    /**
     * Goes back in the page history, or closes the screen at its first page.
     */
    protected void handleUpPressed() {
        if (!mWebViewFragment.goBack()) {
            mWebViewFragment.performHomeAction();
        }
    }
}
