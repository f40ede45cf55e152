/*
 * Shows one route notification as an icon and a text row, filled from a NotificationCenterItem by
 * updateContent. That method stores the item as the view's tag, so a click forwards to that item's
 * onClick. Disabled items get a separate tint colour, while enabled ones use a colour resolved
 * from the theme during construction. Items flagged for blinking start an endlessly reversing fade
 * on the text. An optional listener is told whenever a measure pass gives a smaller height than
 * the previous one.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilabex.aura.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.notification.data.NotificationCenterItem;
import com.brilabex.aura.views.font_specials.STextView;

public class RouteNotificationView extends LinearLayout {

    /**
     * Orientation from styleable index 0; -1 means the attribute was absent, which init logs as an
     * error.
     */
    private int mOrientationIndex = -1;

    private ImageView mIconView;
    private STextView mTextView;

    private int mDayNightIconColor;

    private HeightDecreaseListener mHeightListener;

    public RouteNotificationView(Context context) {
        super(context);
    }

    public RouteNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RouteNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RouteNotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RouteNotificationView, defStyleAttr, defStyleRes);
        mOrientationIndex = ta.getInt(0, -1);

        if (mOrientationIndex == -1) {
            Log.e(getClass().getName(), "Notification item with undefined orientation");
        }

        ta.recycle();

        final TypedValue typedValue = new TypedValue();
        // resolveRefs is true and data is then used directly as the enabled icon colour.
        context.getTheme().resolveAttribute(com.direction.offlinenavigation.offlinegps.offline.maps.R.attr.gv, typedValue, true);
        mDayNightIconColor = typedValue.data;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height from the previous pass, 0 on the first pass, so the first measure never reports a
        // decrease.
        final int prevHeight = getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Reports only decreases, for example 120 to 80; a growth from 80 to 120 is ignored.
        if (mHeightListener != null && getMeasuredHeight() < prevHeight) {
            mHeightListener.onHeightChanged(this);
        }
    }

    public void setHeightListener(HeightDecreaseListener listener) {
        mHeightListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children looked up once after inflation; updateContent and setEnabled rely on them.
        mIconView = (ImageView) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.notificationImageView);
        mTextView = (STextView) findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.notificationTextView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item comes from the tag set by updateContent.
                NotificationCenterItem item = (NotificationCenterItem) getTag();
                item.onClick(getContext());
            }
        });
    }

    public void updateContent(NotificationCenterItem item) {
        setTag(item);
        // Enabled state is set before the icon is tinted, because getTintColor reads isEnabled.
        setEnabled(item.isClickable());

        Context context = getContext();

        mIconView.setImageDrawable(UiUtils.getVectorDrawableWithTint(context, item.getIcon(), getTintColor(context)));
        mTextView.setText(item.getText());

        setBlinkingAnimation(item);
    }

    private int getTintColor(Context context) {
        return !isEnabled() ? UiUtils.getColor(context, com.direction.offlinenavigation.offlinegps.offline.maps.R.color.lq) : mDayNightIconColor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also applied to the icon and the text, so both follow the enabled state.
        super.setEnabled(enabled);
        mIconView.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    private void setBlinkingAnimation(NotificationCenterItem item) {
        if (item.hasBlinkingText()) {
            // Fades the text from transparent to opaque over 1000 ms and back again, repeating
            // without end.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            mTextView.startAnimation(anim);
        }
    }

    public interface HeightDecreaseListener {
        void onHeightChanged(View view);
    }

    public int getOrientationIndex() {
        return mOrientationIndex;
    }
}
