/*
 * Shows a dialog with a circular countdown. When the countdown finishes on its own, the dialog
 * confirms and closes. The positive button does the same at once, and the dismiss button closes
 * without confirming. The animator callbacks set and clear mRunningAnimation, and cancelAnimation
 * uses that field to stop the countdown quietly. On a configuration change the progress and the
 * remaining fraction are saved, so the re-created view resumes the countdown for a shorter time.
 * The click listener is held only in a field and not in the arguments, so a re-created instance
 * has none until it is set again.
 */
package com.brilabex.aura.drive.smart_bluetooth;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.ModernDialogFragment;
import com.brilabex.aura.views.CircleProgressBar;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

import java.util.concurrent.TimeUnit;

public class SmartBluetoothDriveDialogFragment extends ModernDialogFragment implements Animator.AnimatorListener {
    private SButton mPositiveButton;

    /**
     * Length of a full countdown from empty to full: 15 seconds, that is 15000 ms.
     */
    private static final long ANIM_DURATION = TimeUnit.SECONDS.toMillis(15);

    private View.OnClickListener mPositiveButtonListener;
    /**
     * Set in onAnimationStart and cleared on end or cancel, so it is non-null only while the
     * countdown runs.
     */
    private Animator mRunningAnimation;
    private CircleProgressBar mProgressBar;

    public SmartBluetoothDriveDialogFragment() {
    }

    /**
     * The ids go into the fragment arguments, so each instance keeps its own ids,
     * including one re-created after a configuration change or process restore.
     */
    public static SmartBluetoothDriveDialogFragment newInstance(int titleId, int imageId) {
        SmartBluetoothDriveDialogFragment fragment = new SmartBluetoothDriveDialogFragment();
        Bundle args = new Bundle();
        args.putInt("key_title_id", titleId);
        args.putInt("key_image_id", imageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_smart_bluetooth;
    }

    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        mPositiveButtonListener = listener;
    }

    @Override
    protected void onConfigurationChangedSaveInstance(ScrollView rootView, Bundle outState) {
        // Example: progress 40 with max 100 saves a fraction of 0.6, and the countdown then
        // resumes for 15000 × 0.6 = 9000 ms.
        final float progress = mProgressBar.getProgress();
        outState.putFloat("key_progress", progress);
        // remaining part of the countdown, used to resume it with a shorter duration
        outState.putFloat("key_fraction", 1 - progress / mProgressBar.getMax());

        // Runs after the progress is read. Because cancelAnimation removes the listener first,
        // onAnimationCancel does not fire, so the dialog is not dismissed during the configuration
        // change.
        cancelAnimation();
    }

    @Override
    protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        image.setImageResource(getArguments().getInt("key_image_id"));

        STextView smartBluetoothTitle = (STextView) rootView.findViewById(R.id.smart_bluetooth_title);
        smartBluetoothTitle.setCoreText(getArguments().getInt("key_title_id"));

        mProgressBar = (CircleProgressBar) rootView.findViewById(R.id.count_down);

        long duration = ANIM_DURATION;
        if (savedInstanceState != null) {
            mProgressBar.setCircleProgress(savedInstanceState.getFloat("key_progress", 0f));
            // Without saved state the defaults 0 and 1 give a full 15000 ms run from empty.
            duration *= savedInstanceState.getFloat("key_fraction", 1);
        }

        // Passing this as the listener routes the start, end and cancel callbacks into the methods
        // below.
        mProgressBar.setProgressWithAnimation(100, duration, this);

        mPositiveButton = (SButton) rootView.findViewById(com.brilabex.traffic.R.id.button);
        SButton dismissButton = (SButton) rootView.findViewById(R.id.dismiss_button);

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms before dismissing, so the listener runs while the fragment is still
                // attached.
                confirmPositive();
                dismissAllowingStateLoss();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void cancelAnimation() {
        if (mRunningAnimation != null) {
            // Removing the listener before cancelling stops the cancel and end callbacks from
            // dismissing or confirming.
            mRunningAnimation.removeListener(this);
            mProgressBar.cancelRunningAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animator once the view is gone, so a late end callback cannot confirm the
        // dialog.
        cancelAnimation();
    }

    private void confirmPositive() {
        if (mPositiveButtonListener != null) {
            mPositiveButtonListener.onClick(mPositiveButton);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mRunningAnimation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mRunningAnimation = null;
        // A countdown that runs to the end counts as acceptance, the same as pressing the positive
        // button.
        confirmPositive();
        dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mRunningAnimation = null;
        // A cancel that does not come from cancelAnimation closes the dialog without confirming.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
