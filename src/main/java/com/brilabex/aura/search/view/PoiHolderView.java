/*
 * Container whose direct PoiItem children open their screens when tapped. After inflation each
 * such child gets a click listener that hides the keyboard. The listener then replaces the overlay
 * layer with the fragment class, tag and data the item supplies, adding the change to the back
 * stack.
 */
package com.brilabex.aura.search.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.search.model.poi.PoiItem;

public class PoiHolderView extends LinearLayout {

    public PoiHolderView(Context context) {
        super(context);
    }

    public PoiHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PoiHolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        // Only direct children are checked, so PoiItem views nested in other groups get no
        // listener.
        for (int i = 0; i < childCount; i++) {
            final View childAt = getChildAt(i);
            if (childAt instanceof PoiItem) {
                childAt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard tied to the tapped view's window before the new
                        // screen is shown.
                        OfflineHomeActivity.hideKeyboard(v.getWindowToken());
                        PoiItem item = ((PoiItem) childAt);
                        String fragmentTag = item.getFragmentTag();
                        // The context must be an Activity, or the cast fails on tap. The bundle is
                        // null for the dots item and before the item's POI group has loaded.
                        Fragments.getBuilder((Activity) getContext(), R.id.layer_overlay)
                                 .forClass(item.getFragment())
                                 .withTag(fragmentTag)
                                 .addToBackStack(true)
                                 .setData(item.getBundle())
                                 .replace();
                    }
                });
            }
        }
    }
}
