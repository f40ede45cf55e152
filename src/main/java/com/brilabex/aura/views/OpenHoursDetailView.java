/*
 * Shows a place's opening hours as a block that toggles between a one-line summary of the current
 * hours and a list with one row per day. Construction inflates the internal layout and puts a
 * click listener on the whole view. Callers then set the summary text and fill the day rows. Rows
 * are only ever appended, so clearOpenHoursRows must run before refilling. The expanded flag is
 * the only state the toggle reads, and collapse and expand keep it in step with which child is
 * visible and with the label text.
 */
package com.brilabex.aura.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;

import java.util.List;

public class OpenHoursDetailView extends LinearLayout {

    private boolean mOpenHoursExpanded = false;
    private LayoutInflater mInflater;
    private TextView mOpenHoursCurrentOpenHours;
    private LinearLayout mOpenHoursContent;
    private TextView mOpenHoursExpandText;

    public OpenHoursDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.poi_detail_open_hours_container_internal, this, true);

        mOpenHoursContent = (LinearLayout) findViewById(R.id.poiBottomSheetOpenHoursContent);
        mOpenHoursCurrentOpenHours = (TextView) findViewById(R.id.poiBottomSheetCurrentOpenHours);
        mOpenHoursExpandText = (TextView) findViewById(R.id.poiBottomSheetExpandOpenHours);

        // The listener sits on this whole layout rather than on the expand label, so a tap
        // anywhere in the block toggles it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenHoursExpanded) {
                    collapseOpenHours();
                } else {
                    expandOpenHours();
                }
            }
        });
    }

    private void collapseOpenHours() {
        UiUtils.makeViewVisible(mOpenHoursCurrentOpenHours, true, true);
        UiUtils.makeViewVisible(mOpenHoursContent, false, true);
        mOpenHoursExpandText.setText(ResourceManager.getCoreString(getResources(), R.string.anui_poiDetail_openHours_showWeek));
        mOpenHoursExpanded = false;
    }

    private void expandOpenHours() {
        UiUtils.makeViewVisible(mOpenHoursCurrentOpenHours, false, true);
        UiUtils.makeViewVisible(mOpenHoursContent, true, true);
        mOpenHoursExpandText.setText(ResourceManager.getCoreString(getResources(), R.string.anui_poiDetail_openHours_hideWeek));
        mOpenHoursExpanded = true;
    }

    public void setCurrentOpenHoursText(String text) {
        mOpenHoursCurrentOpenHours.setText(text);
    }

    /**
     * Entry i of the list is paired with entry i of the day-name resource array, so the list must
     * follow that array's day order. The row whose index equals currentDayPosition is bolded. For
     * example, with seven entries and position 2 only the third row is bold, and a position
     * outside 0 to size-1 bolds none.
     */
    public void inflateOpenHoursRows(List<String> openingTimesString, int currentDayPosition) {
        Resources resources = getResources();
        final TypedArray namesOfDays = resources.obtainTypedArray(R.array.i);
        for (int i = 0; i < openingTimesString.size(); i++) {
            String openHoursStr = openingTimesString.get(i);
            // An empty string stands for a day with no hours and is replaced by the localized
            // closed text.
            if (openHoursStr.isEmpty()) {
                openHoursStr = ResourceManager.getCoreString(resources, R.string.anui_poiDetail_openHours_closed);
            }
            inflateOpenHoursRow(ResourceManager.getCoreString(resources, namesOfDays.getResourceId(i, 0)),
                                openHoursStr, i == currentDayPosition);
        }
        namesOfDays.recycle();
    }

    private void inflateOpenHoursRow(String day, String value, boolean bBold) {
        // The row is inflated unattached so it gets the container's layout params, then added
        // explicitly; the lookups below search only this row.
        View view = mInflater.inflate(R.layout.poi_detail_online_row, mOpenHoursContent, false);
        mOpenHoursContent.addView(view);
        TextView tvDay = (TextView) view.findViewById(R.id.itemName);
        TextView tvValue = (TextView) view.findViewById(R.id.itemValue);
        tvDay.setText(day);
        tvValue.setText(value);
        if (bBold) {
            tvDay.setTypeface(null, Typeface.BOLD);
            tvValue.setTypeface(null, Typeface.BOLD);
        }
    }

    public void clearOpenHoursRows() {
        mOpenHoursContent.removeAllViews();
    }

}
