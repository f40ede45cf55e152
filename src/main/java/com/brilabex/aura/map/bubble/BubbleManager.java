package com.brilabex.aura.map.bubble;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.map.data.BubbleInfo;

/**
 * Makes the bubble controllers of map layouts. A controller draws the bubble the engine reports
 * as a small label view in the layout, over the bubble's point on the map, and keeps it there as
 * the map moves.
 */
public class BubbleManager {

    public interface OnBubbleShownListener {
        /**
         * info is null when the bubble is gone.
         */
        void onBubbleShown(BubbleInfo info);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleInfo info);
    }

    /**
     * type 1 gives a controller whose bubble can be tapped, any other a plain one.
     */
    public static BubbleInterface newController(ViewGroup layout, int type) {
        return type == 1 ? new SelectBubbleController(layout) : new BubbleController(layout, 0);
    }

    private static native int[] GetScreenPoint(long position);

    private static native void ClearSelection();

    private static class BubbleController implements BubbleInterface {

        private final ViewGroup mLayout;
        private final int mType;
        private TextView mBubbleView;
        private BubbleInfo mInfo;
        private int mX;
        private int mY;
        private boolean mVisible = true;

        BubbleController(ViewGroup layout, int type) {
            mLayout = layout;
            mType = type;
        }

        @Override
        public int getType() {
            return mType;
        }

        @Override
        public void onAttach() {
        }

        @Override
        public void onDetach() {
            removeView();
        }

        @Override
        public void onFinishInflate() {
        }

        @Override
        public void createBubble(BubbleInfo info) {
            mInfo = info;
            if (info == null) {
                removeView();
                return;
            }
            mX = info.getX();
            mY = info.getY();
            showView();
        }

        @Override
        public void removeBubble() {
            mInfo = null;
            removeView();
        }

        @Override
        public void moveBubble() {
            final BubbleInfo info = mInfo;
            if (info == null || info.getSelection() == null) {
                return;
            }

            final long position = info.getSelection().getPosition().toNativeLong();
            new ObjectHandler<int[]>(() -> GetScreenPoint(position)).execute(point -> {
                // A bubble replaced or removed meanwhile stays as it is.
                if (point != null && point.length >= 2 && mInfo == info) {
                    mX = point[0];
                    mY = point[1];
                    placeView();
                }
            });
        }

        @Override
        public void onSurfaceOrientationChange() {
            moveBubble();
        }

        @Override
        public void setVisible(boolean visible) {
            mVisible = visible;
            if (mBubbleView != null) {
                mBubbleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void clearBubble() {
            removeBubble();
            ObjectHandler.post(() -> ClearSelection());
        }

        @Override
        public void restoreState() {
            if (mInfo != null) {
                showView();
                moveBubble();
            }
        }

        BubbleInfo getInfo() {
            return mInfo;
        }

        private void showView() {
            if (mBubbleView == null) {
                mBubbleView = createView();
                mLayout.addView(mBubbleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                onViewCreated(mBubbleView);
            }

            final String label = mInfo.getLabel();
            final String secondText = mInfo.getSecondText();
            mBubbleView.setText(TextUtils.isEmpty(secondText) ? label : label + "\n" + secondText);
            mBubbleView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
            placeView();
        }

        /**
         * The bubble stands centred above its point.
         */
        private void placeView() {
            final TextView view = mBubbleView;
            if (view == null) {
                return;
            }
            view.post(() -> {
                view.setTranslationX(mX - view.getWidth() / 2f);
                view.setTranslationY(mY - view.getHeight());
            });
        }

        private TextView createView() {
            TextView view = new TextView(mLayout.getContext());
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mLayout.getResources().getDisplayMetrics());
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(padding);
            view.setBackground(background);
            return view;
        }

        void onViewCreated(TextView view) {
        }

        private void removeView() {
            if (mBubbleView != null) {
                mLayout.removeView(mBubbleView);
                mBubbleView = null;
            }
        }
    }

    private static class SelectBubbleController extends BubbleController implements SelectBubbleInterface {

        private OnBubbleClickListener mClickListener;

        SelectBubbleController(ViewGroup layout) {
            super(layout, 1);
        }

        @Override
        public void setOnBubbleClickListener(OnBubbleClickListener listener) {
            mClickListener = listener;
        }

        @Override
        void onViewCreated(TextView view) {
            view.setOnClickListener(v -> {
                final BubbleInfo info = getInfo();
                if (mClickListener != null && info != null) {
                    mClickListener.onBubbleClick(info);
                }
            });
        }
    }
}
