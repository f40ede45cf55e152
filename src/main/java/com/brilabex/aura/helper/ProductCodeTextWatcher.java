/*
 * Formats a product code typed into an EditText as four groups of four letters or digits separated
 * by dashes, 19 characters in all, and reports validity to an optional listener. beforeTextChanged
 * records the old length so afterTextChanged can tell growth from deletion. Only edits that keep
 * or grow the length are reformatted.
 */
package com.brilabex.aura.helper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class ProductCodeTextWatcher implements TextWatcher
{
    private final EditText mEditText;
    private final ValidationListener mListener;
    private int mPreviousLength;

    public ProductCodeTextWatcher(EditText editText, ValidationListener listener)
    {
        mPreviousLength = 0;
        mEditText = editText;
        mListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        mPreviousLength = s.length();
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        boolean isValid;
        // Empty text, or text shorter than before, is reported invalid and left unformatted, so
        // backspacing over a dash does not immediately put it back.
        if (TextUtils.isEmpty(editable) || !(mPreviousLength <= editable.length()))
        {
            if (mListener != null)
            {
                mListener.onValidityChanged(false);
            }
            return;
        }
        // The watcher is detached while editing, because each delete and insert below would
        // otherwise call it again. It is reattached at the end.
        mEditText.removeTextChangedListener(this);

        int index = 0;
        // Existing dashes are not letters or digits, so they are deleted and re-inserted at their
        // positions; after a delete, index stays put. For example, ABCDE becomes ABCD-E: at index
        // 3 a dash is inserted at 4 and index jumps to 5.
        while (index < editable.length() && index < 19)
        {
            if (!Character.isLetterOrDigit(editable.charAt(index)))
            {
                editable.delete(index, index + 1);
            }
            else
            {
                // a dash follows every fourth character: positions 4, 9 and 14
                if ((index + 1) % 5 == 4)
                {
                    index++;
                    editable.insert(index, String.valueOf('-'));
                }
                index++;
            }
        }

        // Text past 19 characters, which the loop never reaches, is cut off.
        if (editable.length() > 19)
        {
            editable.delete(19, editable.length());
        }

        if (mListener != null)
        {
            // Valid only at exactly 16 letters or digits plus three dashes.
            isValid = editable.length() == 19;
            mListener.onValidityChanged(isValid);
        }

        mEditText.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    public interface ValidationListener
    {
        void onValidityChanged(boolean isValid);
    }
}
