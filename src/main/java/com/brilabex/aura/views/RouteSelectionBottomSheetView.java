package com.brilabex.aura.views;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.TrafficItem;

/**
 * Bottom sheet of the route selection: the selected route's time (coloured by its traffic) and
 * its length and kind, with a start button that is enabled once a route is computed and an
 * optional preview (demonstration) button.
 */
public class RouteSelectionBottomSheetView extends BaseButtonBottomSheetView {

    public static final int BUTTON_ACTION_START = 0;
    public static final int BUTTON_ACTION_PREVIEW = 1;

    public interface OnButtonClickedListener {
        void onBottomSheetButtonClicked(int buttonAction);
    }

    private OnButtonClickedListener mListener;
    private ExtendedFloatingActionButton mPreviewButton;
    private int mDefaultTitleColor;

    public RouteSelectionBottomSheetView(Context context) {
        super(context);
    }

    public RouteSelectionBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteSelectionBottomSheetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected BaseHeadWithButtonView createHeadView(Context context) {
        final BaseHeadWithButtonView head = new RouteSelectionHeadView(context);
        head.getSheetHead().setOnClickListener(this);
        return head;
    }

    @Override
    protected void initInternal(Context context) {
        super.initInternal(context);
        mDefaultTitleColor = mSheetHeadView.mSheetTitle.getCurrentTextColor();

        mSheetHeadView.setupMainButton(R.drawable.route_selection_start, R.string.route_selection_start, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No route to start until one is computed.
                if (v.isEnabled()) {
                    notifyClicked(BUTTON_ACTION_START);
                }
            }
        });
        mPreviewButton = (ExtendedFloatingActionButton) mSheetHeadView.findViewById(R.id.bottomSheetPreviewButton);
        mPreviewButton.setVectorDrawableCompatIcon(R.drawable.route_selection_preview);
        mPreviewButton.setText(R.string.route_selection_preview);
        mPreviewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClicked(BUTTON_ACTION_PREVIEW);
            }
        });
        mPreviewButton.setVisibility(GONE);
        setStartButtonEnabled(false);
    }

    private void notifyClicked(int buttonAction) {
        if (mListener != null) {
            mListener.onBottomSheetButtonClicked(buttonAction);
        }
    }

    public void setOnMainButtonClickedListener(OnButtonClickedListener listener) {
        mListener = listener;
    }

    public void setupPreviewButton() {
        mPreviewButton.setVisibility(VISIBLE);
    }

    public void onComputingStarted() {
        setStartButtonEnabled(false);
        mPreviewButton.setEnabled(false);
        mSheetHeadView.setTitle(ResourceManager.getCoreString(getContext(), R.string.route_selection_computing));
        mSheetHeadView.mSheetTitle.setTextColor(mDefaultTitleColor);
        mSheetHeadView.setSubtitle(null);
    }

    public void onComputingFinished() {
        mPreviewButton.setEnabled(true);
    }

    public void enableStartButton() {
        setStartButtonEnabled(true);
    }

    private void setStartButtonEnabled(boolean enabled) {
        final ExtendedFloatingActionButton startButton = mSheetHeadView.getMainButton();
        startButton.setEnabled(enabled);
        startButton.setClickable(enabled);
        startButton.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * The route's whole time, traffic included, in its traffic level's colour.
     */
    public void setShortTitle(RouteData routeData, TrafficItem traffic) {
        mSheetHeadView.setTitle(ResourceManager.nativeFormatTimeSpanToShortWords(routeData.getTotalDuration()));
        mSheetHeadView.mSheetTitle.setTextColor(traffic != null
                ? ResourcesCompat.getColor(getResources(), traffic.getLevelColor(), getContext().getTheme())
                : mDefaultTitleColor);
    }

    /**
     * The route's length and kind (fastest, shortest, or how much slower than the fastest), and
     * the traffic delay when there is one.
     */
    public void setShortSubtitle(RouteData routeData, TrafficItem traffic) {
        final Context context = getContext();
        final StringBuilder subtitle = new StringBuilder(ResourceManager.nativeFormatDistance(routeData.getLength()));
        subtitle.append(" \u00b7 ");
        switch (routeData.getRouteType()) {
            case RouteData.RouteType.Shortest:
                subtitle.append(ResourceManager.getCoreString(context, R.string.route_selection_shortest));
                break;
            case RouteData.RouteType.TimeSlower:
                subtitle.append(String.format(ResourceManager.getCoreString(context, R.string.route_selection_slower),
                        ResourceManager.nativeFormatTimeSpanToShortWords(routeData.getDurationDifference())));
                break;
            case RouteData.RouteType.Fastest:
            default:
                subtitle.append(ResourceManager.getCoreString(context, R.string.route_selection_fastest));
                break;
        }

        if (traffic != null && traffic.getDelay() > 0) {
            subtitle.append(" \u00b7 ").append(String.format(ResourceManager.getCoreString(context, R.string.route_selection_traffic_delay),
                    ResourceManager.nativeFormatTimeSpanToShortWords(traffic.getDelay())));
        }
        mSheetHeadView.setSubtitle(subtitle.toString());
    }

    private static class RouteSelectionHeadView extends BaseHeadWithButtonView {

        RouteSelectionHeadView(Context context) {
            super(context);
        }

        @Override
        protected int getButtonsLayoutId() {
            return R.layout.layout_route_selection_buttons;
        }
    }
}
