package com.brilabex.aura.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.ErrorInfinarioProvider;

/**
 * The app's alert dialog: a title, a body or a simple list, and up to two buttons. Built with
 * {@link Builder}.
 */
public class CustomDialogFragment extends DialogFragment {

    private Builder mParams;
    private String mInfinarioError;

    public CustomDialogFragment() {
    }

    /**
     * An error dialog: when it is shown, the error is tracked as "Error shown".
     */
    public CustomDialogFragment setInfinarioError(String error) {
        mInfinarioError = error;
        return this;
    }

    /**
     * Shows the dialog in the activity the builder was given, even after its state was saved.
     */
    public void showAllowingStateLoss(String tag) {
        if (mParams == null || !(mParams.mContext instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) mParams.mContext;
        if (activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners don't survive a re-creation of the fragment, so neither does the dialog.
        if (mParams == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (mParams != null) {
            if (mParams.mTitle != null) {
                builder.setTitle(mParams.mTitle);
            }
            if (mParams.mItems != null) {
                builder.setItems(mParams.mItems, mParams.mItemsListener);
            } else if (mParams.mBody != null) {
                builder.setMessage(mParams.mBody);
            }
            if (mParams.mPositiveText != null) {
                builder.setPositiveButton(mParams.mPositiveText, mParams.mPositiveListener);
            }
            if (mParams.mNegativeText != null) {
                builder.setNegativeButton(mParams.mNegativeText, mParams.mNegativeListener);
            }
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mInfinarioError != null && getContext() != null) {
            final String error = mInfinarioError;
            mInfinarioError = null;
            InfinarioAnalyticsLogger.getInstance(getContext()).track("Error shown", new ErrorInfinarioProvider() {
                @Override
                protected String getErrorText() {
                    return error;
                }
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mParams != null && mParams.mOnCancelListener != null) {
            mParams.mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mParams != null && mParams.mOnDismissListener != null) {
            mParams.mOnDismissListener.onDismiss(dialog);
        }
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mBody;
        private CharSequence[] mItems;
        private DialogInterface.OnClickListener mItemsListener;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        /**
         * The context is the activity that shows the dialog.
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(@StringRes int title) {
            return title(mContext.getString(title));
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder body(@StringRes int body) {
            return body(mContext.getString(body));
        }

        public Builder body(String body) {
            mBody = body;
            return this;
        }

        /**
         * The body is the format filled with the arguments (String.format).
         */
        public Builder formattedBody(String format, Object... args) {
            return body(String.format(format, args));
        }

        /**
         * A list of items instead of a body; tapping one calls the listener with its index.
         */
        public Builder simpleListAdapter(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return this;
        }

        public Builder positiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return positiveButton(mContext.getString(text), listener);
        }

        public Builder positiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder negativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return negativeButton(mContext.getString(text), listener);
        }

        public Builder negativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public CustomDialogFragment build() {
            CustomDialogFragment fragment = new CustomDialogFragment();
            fragment.mParams = this;
            return fragment;
        }
    }
}
