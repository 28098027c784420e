package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.validator.Validator;

/**
 * A labelled text field with a validator. The label comes from app:formLabel, and android:hint and
 * android:inputType pass to the field. showErrors marks the field as wrong (red text); the mark
 * stays while the user edits and clears once the validator accepts the text (or on the first edit
 * without a validator).
 */
public class EditFormView extends LinearLayout {

    private static final int ERROR_COLOR = 0xFFD32F2F;

    private final TextView mLabelView;
    private final EditText mEditText;
    private final ColorStateList mLabelColors;
    private final ColorStateList mTextColors;
    private Validator<CharSequence> mValidator;

    public EditFormView(Context context) {
        this(context, null);
    }

    public EditFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mLabelView = new TextView(context);
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLabelColors = mLabelView.getTextColors();
        addView(mLabelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mTextColors = mEditText.getTextColors();
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditFormView,
                0, 0);
        try {
            String label = a.getString(R.styleable.EditFormView_formLabel);
            mLabelView.setText(label);
            mLabelView.setVisibility(label != null ? VISIBLE : GONE);
            mEditText.setHint(a.getString(R.styleable.EditFormView_android_hint));
            mEditText.setInputType(a.getInt(R.styleable.EditFormView_android_inputType,
                    InputType.TYPE_CLASS_TEXT));
        } finally {
            a.recycle();
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mValidator == null || mValidator.validateValue(s.toString()).valid) {
                    setErrorShown(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setValidator(Validator<CharSequence> validator) {
        mValidator = validator;
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Marks the field and moves focus to it. Callers use it for any error on this field, including
     * ones only the server can find, such as a taken e-mail address.
     */
    public void showErrors() {
        setErrorShown(true);
        mEditText.requestFocus();
    }

    private void setErrorShown(boolean shown) {
        if (shown) {
            mLabelView.setTextColor(ERROR_COLOR);
            mEditText.setTextColor(ERROR_COLOR);
        } else {
            mLabelView.setTextColor(mLabelColors);
            mEditText.setTextColor(mTextColors);
        }
    }
}
