/*
 * Preference that, when tapped, shows the license agreement page in a WebView inside a bottom
 * sheet. It does this only if the device is connected or connecting, and otherwise shows a short
 * offline toast. Title and summary handling come from CoreTitlePreference.
 */
package com.brilabex.aura.settings.preferences;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.network.ConnectionManager;

public class EulaInfo extends CoreTitlePreference {
    public EulaInfo(Context context) {
        super(context);
    }

    public EulaInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EulaInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        final Context context = getContext();

        // Nothing is shown if getContext returns null.
        if (context != null) {
            boolean hasConnection = ConnectionManager.isConnectedOrConnecting(context);
            if (hasConnection) {
                final BottomSheetDialog dialog = new BottomSheetDialog(context);
                View dialogRoot = LayoutInflater.from(context)
                        .inflate(R.layout.frw_education_dialog, null);

                WebView web = (WebView) dialogRoot.findViewById(R.id.frw_education_webview);
                // A plain WebViewClient keeps pages the user navigates to inside this WebView
                // instead of passing them to an external browser.
                web.setWebViewClient(new WebViewClient());
                web.getSettings().setJavaScriptEnabled(true);
                web.loadUrl("https://www.mapvendor.example/company/eula");

                dialog.setContentView(dialogRoot);
                dialog.show();
            }
            else {
                SToast.makeText(context, R.string.anui_frw_error_offline, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
