/*
 * Adapts the web view fragment delegate for panorama content: it turns off the forced portrait
 * orientation and gives the toolbar an up arrow whose taps go to the base delegate's up handling.
 */
package com.brilabex.aura.fragments;

import android.view.View;

import com.brilabex.aura.views.font_specials.SToolbar;

public class PanoramaWebViewFragmentDelegate extends WebviewFragmentDelegate {
	public PanoramaWebViewFragmentDelegate(WebViewFragment webViewFragment) {
		super(webViewFragment);
	}

	@Override
	protected boolean shouldForcePortraitMode() {
		return false;
	}

	@Override
	public void onSetupToolbar(SToolbar toolbar) {
		toolbar.setNavigationIconAsUp();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleUpPressed();
			}
		});
	}
}
