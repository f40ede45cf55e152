package com.brilabex.aura.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.widget.EditText;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Asks for one line of text (e.g. a favourite's name), pre-filled; OK hands the text to the
 * listener.
 */
public class InputDialogFragment extends AbstractDialogFragment {

    public interface DialogFragmentClickListener {
        void onPositiveButtonClicked(Editable input);
    }

    private static final String TAG = "InputDialogFragment";

    private String mTitle;
    private String mText;
    private DialogFragmentClickListener mListener;

    public static InputDialogFragment newInstance(Activity activity, int titleResId, String text,
                                                  DialogFragmentClickListener listener) {
        InputDialogFragment fragment = new InputDialogFragment();
        fragment.mTitle = ResourceManager.getCoreString(activity, titleResId);
        fragment.mText = text;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is not kept across a re-creation, so a re-created dialog is closed.
        if (mListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        if (mText != null) {
            input.setText(mText);
            input.setSelection(input.getText().length());
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onPositiveButtonClicked(input.getText());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void showDialog(Activity activity) {
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
        }
    }
}
