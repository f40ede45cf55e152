package com.brilabex.aura.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * Shows a web page ("url" argument) in the app; the "mode" argument (a Mode tag) picks its
 * behaviour. Back goes back in the page history first.
 */
public class WebViewFragment extends AbstractScreenFragment implements BackPressedListener {

    public enum Mode {
        DEFAULT("default"),
        PROMO("promo"),
        PANORAMA("panorama");

        private final String mTag;

        Mode(String tag) {
            mTag = tag;
        }

        public String getTag() {
            return mTag;
        }
    }

    /**
     * The mode with this tag; DEFAULT for an unknown or missing tag.
     */
    public static Mode tagToMode(String tag) {
        for (Mode mode : Mode.values()) {
            if (mode.mTag.equals(tag)) {
                return mode;
            }
        }
        return Mode.DEFAULT;
    }

    private WebviewFragmentDelegate mDelegate;
    private WebView mWebView;
    private View mProgress;
    private int mPreviousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        switch (tagToMode(arguments != null ? arguments.getString("mode") : null)) {
            case PROMO:
                mDelegate = new WebviewFragmentDelegate(this);
                break;
            case PANORAMA:
                mDelegate = new PanoramaWebViewFragmentDelegate(this);
                break;
            default:
                mDelegate = new DefaultWebViewFragmentDelegate(this);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        mProgress = view.findViewById(R.id.webViewProgress);
        super.onViewCreated(view, savedInstanceState);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                mDelegate.onClientPageFinished(webView.getTitle());
            }
        });
        showProgress(true);
        final Bundle arguments = getArguments();
        final String url = arguments != null ? arguments.getString("url") : null;
        if (url != null) {
            mWebView.loadUrl(url);
        }

        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        mDelegate.onSetupToolbar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (mDelegate.shouldForcePortraitMode() && activity != null) {
            mPreviousOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = getActivity();
        if (mDelegate.shouldForcePortraitMode() && activity != null) {
            activity.setRequestedOrientation(mPreviousOrientation);
        }
    }

    @Override
    public void onDestroyView() {
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return goBack();
    }

    /**
     * Goes back in the page history; false at the first page.
     */
    boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    void showProgress(boolean show) {
        UiUtils.makeViewVisible(mProgress, show);
    }
}
