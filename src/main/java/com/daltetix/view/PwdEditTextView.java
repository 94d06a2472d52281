package com.daltetix.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry field for the 4-digit guardian password of teenager mode: digits only, hidden, at most
 * {@link #PWD_LENGTH} of them. The listener hears every change and, once all digits are in, the
 * finished password.
 */
public class PwdEditTextView extends AppCompatEditText {

    public static final int PWD_LENGTH = 4;

    private OnInputListener mOnInputListener;

    public PwdEditTextView(Context context) {
        this(context, null);
    }

    public PwdEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PwdEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnInputListener == null) {
                    return;
                }
                String psw = s.toString();
                mOnInputListener.onInputChanged(psw);
                if (psw.length() == PWD_LENGTH) {
                    mOnInputListener.onInputFinished(psw);
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        mOnInputListener = listener;
    }

    public interface OnInputListener {
        /** All {@link #PWD_LENGTH} digits are in. */
        void onInputFinished(String psw);

        /** The text changed; comes before onInputFinished when that follows. */
        void onInputChanged(String psw);
    }
}
