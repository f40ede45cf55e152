/*
 * Edit text for search input that reports two events to optional listeners. One is the Back key
 * reaching the view before the input method handles it, reported as the keyboard hiding. The other
 * is every change of the text selection.
 */
package com.brilabex.aura.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.brilabex.aura.views.font_specials.SEditText;

public class SearchEditText extends SEditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    public interface OnKeyboardIsHidingListener {
        void onKeyboardIsHiding();
    }

    private OnKeyboardIsHidingListener mOnKeyboardIsHidingListener;
    private OnSelectionChangedListener mOnSelectionChangedListener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardIsHidingListener(OnKeyboardIsHidingListener keyboardIsHidingListener) {
        mOnKeyboardIsHidingListener = keyboardIsHidingListener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        mOnSelectionChangedListener = onSelectionChangedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The key action is not checked, so both the down and up events of one Back press reach
        // the listener. The event still goes on to super, which keeps the normal Back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnKeyboardIsHidingListener != null) {
                mOnKeyboardIsHidingListener.onKeyboardIsHiding();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Nothing is reported until a listener is set, and the superclass always runs first.
        if (mOnSelectionChangedListener != null) {
            mOnSelectionChangedListener.onSelectionChanged(selStart, selEnd);
        }
    }
}
