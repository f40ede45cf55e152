/*
 * Shows a cancelable dialog with a looping-or-one-shot animated icon while a position is obtained,
 * and tells a listener when the user cancels it. The listener is passed to getInstance and kept in
 * a field. It is cleared when the view is destroyed and called with 0 from onCancel.
 */
package com.brilabex.aura.route;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractDialogFragment;

public class GettingPositionDialogFragment extends AbstractDialogFragment {

    public interface GettingPositionDialogListener {
        void onButtonClick(int button);
    }

    protected GettingPositionDialogListener mGettingPositionDialogListener;

    public static GettingPositionDialogFragment getInstance(GettingPositionDialogListener listener) {
        GettingPositionDialogFragment fragment = new GettingPositionDialogFragment();
        fragment.mGettingPositionDialogListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making the dialog cancelable lets a back press or outside touch reach onCancel, which is
        // the only place the listener is called.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.getting_position_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startIconAnimation(view);
    }

    /**
     * Both null checks let a missing view or a layout without the icon id skip the animation
     * instead of throwing.
     */
    protected void startIconAnimation(View view) {
        if (view != null) {
            ImageView animatedIcon = (ImageView) view.findViewById(R.id.gettingPositionIcon);
            if (animatedIcon != null) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.aa);
                animatedIcon.startAnimation(animation);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After this, a later onCancel finds no listener and only runs the superclass handling.
        mGettingPositionDialogListener = null;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is not restored when the fragment is recreated by the system
        if (mGettingPositionDialogListener != null) {
            // 0 is the only button value this class ever reports.
            mGettingPositionDialogListener.onButtonClick(0);
        }
        super.onCancel(dialog);
    }
}
