/*
 * Banner stating that a shown address may be inaccurate, built in code with a layout, background
 * and padding. setInaccurateAdress fills in the text and shows the banner at full opacity.
 * dismiss, which the cancel button also calls, fades it out and then removes it from layout.
 */
package com.brilabex.aura.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.ResourceManager;

public class InaccurateAddressView extends LinearLayout {

    private TextView mTextView;
    /**
     * Format string taking one argument, the address; it stays null in the layout editor.
     */
    private String mInaccurateText;

    public InaccurateAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    private void initInternal(Context context) {
        inflate(context, R.layout.layout_inaccurate_address, this);

        mTextView = (TextView) findViewById(R.id.inaccurateAddressText);
        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Skipped in the layout editor preview, where ResourceManager is not called.
        if (!isInEditMode()) {
            mInaccurateText = ResourceManager.getCoreString(context, R.string.anui_poiDetail_inaccurateAddress);
        }

        // Clickable, so touches on the banner are consumed rather than reaching views behind it.
        setClickable(true);
        setBackgroundResource(R.drawable.p2);
        setOrientation(HORIZONTAL);
        // Converts dp to pixels with rounding: at density 2.0, 16 * 2 + 0.5 = 32.5 gives 32 px on
        // the left, and 8 dp gives 16 px on the other sides.
        int left = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        int other = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(left, other, other, other);
    }

    public void setInaccurateAdress(String address) {
        mTextView.setText(String.format(mInaccurateText, address));
        // Restores opacity, since a previous dismiss left alpha at 0 as well as hiding the view.
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        ViewPropertyAnimator animator = animate();
        // Visibility becomes GONE only when the 200 ms fade ends.
        animator.alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }
}
