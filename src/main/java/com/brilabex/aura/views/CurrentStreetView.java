/*
 * Shows the name of the current street, fed by route events while attached. When the streets
 * setting is 0 or the name is empty, the view is hidden. A '|' in the name separates two parts: in
 * portrait they go on two lines, otherwise they are joined by a comma on one line. The last text
 * and orientation are cached so the text is only reset when one of them changes, and a
 * configuration change reapplies the layout for the new orientation.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.MapItemsInfinarioProvider;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.CurrentStreetChangeListener;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.STextView;

public class CurrentStreetView extends STextView implements CurrentStreetChangeListener {
    private int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Last name shown; while it is null or empty, setVisibility keeps the view GONE.
     */
    private String mPreviousText;

    public CurrentStreetView(Context context) {
        super(context);
        initInternal(context);
    }

    public CurrentStreetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    public CurrentStreetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInternal(context);
    }

    private void initInternal(Context context) {
        setMaxLines(context.getResources().getConfiguration());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfinarioAnalyticsLogger.getInstance(getContext())
                        .track("Map item actions",
                                new MapItemsInfinarioProvider(getContext(),
                                        "current street tapped"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            RouteEventsReceiver.registerCurrentStreetListener(this);
        }
    }

    @Override
    public void onCurrentStreetChange(String str) {
        if (SettingsManager.nativeGetSettings(SettingsManager.ESettingsType.eStreets) == 0) {
            setVisibility(View.GONE);
        } else {
            // An empty name hides the view but leaves the cached text and orientation as they
            // were.
            boolean shouldVisible = !TextUtils.isEmpty(str);
            if (shouldVisible) {
                configureCurrentStreet(str, getResources().getConfiguration().orientation);
            }
            UiUtils.makeViewVisible(this, shouldVisible, true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMaxLines(newConfig);
        // Reapplies the cached name for the new orientation; if no name was shown yet,
        // configureCurrentStreet does nothing.
        configureCurrentStreet(mPreviousText, newConfig.orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        // Overrides every visibility request, including the one from onCurrentStreetChange, so the
        // view never shows without text.
        if (TextUtils.isEmpty(mPreviousText)) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    private void setMaxLines(Configuration configuration) {
        // Two lines in portrait, to fit the split name, otherwise one.
        setMaxLines(configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 1);
    }

    private void configureCurrentStreet(final String newText, final int newConfiguration) {
        // Skips empty names and repeats with the same text and orientation, so setText and
        // requestLayout run only on a real change.
        if (!TextUtils.isEmpty(newText) && (!newText.equals(mPreviousText) ||
                newConfiguration != mPreviousOrientation)) {
            requestLayout();

            if (newConfiguration == Configuration.ORIENTATION_PORTRAIT) {
                // "A|B" becomes "A" and "B" on two lines; "A|B|C" keeps only "A" and "B".
                String[] splitText = newText.split("\\|");
                if (splitText.length > 1) {
                    setText(splitText[0].concat("\n").concat(splitText[1]));
                } else {
                    setText(splitText[0]);
                }
            } else {
                // Landscape replaces every separator, so "A|B|C" shows as "A, B, C".
                setText(newText.replace("|", ", "));
            }

            mPreviousOrientation = newConfiguration;
            mPreviousText = newText;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RouteEventsReceiver.unregisterCurrentStreetChangeListener(this);
    }
}
