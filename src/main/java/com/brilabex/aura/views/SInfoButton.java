/*
 * Builds an icon-and-label info button whose subclasses supply the icon, the licence check and
 * whether the feature needs a network connection. An asynchronous connectivity check calls
 * setEnabled, which re-runs setInfo with the current label text. updateInfo runs the same setInfo
 * path with new text. setInfo picks a switcher child from the licence and text state and passes
 * isEnabled() to the visibility call.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.network.ConnectionManager;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

public abstract class SInfoButton extends LinearLayout {
    private ModernViewSwitcher mSwitcher;
    private STextView mText;

    public SInfoButton(Context context) {
        super(context);
        init(context);
    }

    public SInfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SInfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SInfoButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        // Inflation must come first, since the findViewById lookups below search the inflated
        // children.
        inflate(context, R.layout.layout_info_button, this);
        ImageView image = findViewById(com.brilabex.traffic.R.id.icon);
        mSwitcher = findViewById(R.id.switcher);
        mText = findViewById(R.id.label);
        // getIconId runs during construction, before any subclass field initialisers, so each
        // implementation here returns a constant.
        image.setImageResource(getIconId());
        setOrientation(HORIZONTAL);

        ConnectionManager.nativeIsConnectedAsync(new ObjectHandler.ResultListener<Boolean>() {
            @Override
            public void onResult(Boolean isConnected) {
                // Until this result arrives the button keeps its default enabled state. Example:
                // an offline feature is enabled even without a connection, an online one without a
                // connection is disabled, and layout previews are always enabled.
                setEnabled(isInEditMode() || !isOnlineFeature() || isConnected);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Runs after super.setEnabled, so the isEnabled() read inside setInfo already sees the new
        // value.
        handleState();
    }

    private void handleState() {
        // Reuses the label's current text, so while it is still empty a licensed button falls to
        // the progress child.
        setInfo(mSwitcher, mText, mText.getText());
    }

    // switcher children: 0 = text, 1 = no licence, 2 = progress
    protected void setInfo(ModernViewSwitcher switcher, STextView textView, CharSequence textValue) {
        if (hasLicence()) {
            if (TextUtils.isEmpty(textValue)) {
                switcher.switchTo(2);
            } else {
                textView.setText(textValue);
                switcher.switchTo(0);
            }
        } else {
            switcher.switchTo(1);
        }
        UiUtils.makeViewVisible(switcher, isEnabled(), true);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void showProgress() {
        mSwitcher.switchTo(2);
    }

    public void updateInfo(String text) {
        setInfo(mSwitcher, mText, text);
    }

    public abstract boolean hasLicence();

    protected abstract int getIconId();

    protected abstract boolean isOnlineFeature();
}
