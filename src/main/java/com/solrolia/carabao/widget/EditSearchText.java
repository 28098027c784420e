/*
 * Search text field that draws an optional label inside its left edge and a clear icon inside its
 * right edge. Styled attributes read in the constructor set the label text, width, size and colour
 * and the clear icon, which falls back to a platform drawable, and the right padding is widened to
 * make room for that icon. Before each draw the label paint is refreshed and the left padding is
 * widened by the label width; onDraw then paints the label right-aligned, followed by the icon.
 * Text changes show or hide the icon, and touches on the visible icon clear the text instead of
 * reaching the field.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solrolia.carabao.R;

public class EditSearchText extends CarabaoEditText {
    private String mLabel;
    private final Paint mLabelPaint = new Paint();
    /**
     * Label anchor set in onPreDraw; onDraw adds mLabelWidth to X and the paint right-aligns the
     * text, so the label ends mLabelWidth pixels from the visible left edge.
     */
    private float mLabelPosX, mLabelPosY;
    private int mLabelSize;
    private ColorStateList mLabelColor;
    /**
     * mLabelPaddingLeft holds the caller's left padding, so onPreDraw can add the label width to
     * it without the width piling up over repeated passes.
     */
    private int mLabelWidth, mLabelPaddingLeft;
    private Drawable mClearDrawable;
    private boolean mClearVisible;
    private int mClearPaddingRight;

    public EditSearchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyles(context, attrs);
    }

    public EditSearchText(Context context) {
        this(context, null);
    }

    private void applyStyles(Context context, AttributeSet attrs) {
        TypedArray array =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditSearchText, 0, 0);
        try {
            mLabel = array.getString(R.styleable.EditSearchText_label);
            mLabelWidth = array.getDimensionPixelSize(R.styleable.EditSearchText_labelWidth, 0);
            // Without a labelSize attribute the label uses the field's own text size.
            mLabelSize =
                    array.getDimensionPixelSize(R.styleable.EditSearchText_labelSize,
                            (int) getTextSize());
            mLabelColor = array.getColorStateList(R.styleable.EditSearchText_labelColor);
            mClearDrawable = array.getDrawable(R.styleable.EditSearchText_clearDrawable);
            mClearPaddingRight = array.getDimensionPixelSize(R.styleable.EditSearchText_clearPaddingRight, 0);

            if (mClearDrawable == null) {
                mClearDrawable =
                        getResources().getDrawable(android.R.drawable.presence_offline);
            }

            // Widens the right padding so text stops before the clear icon, e.g. padding 16, clear
            // padding 8 and icon 48 give 72; the call goes through the overridden setPadding, so
            // the left padding is recorded here too.
            this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mClearPaddingRight +
                    mClearDrawable.getIntrinsicWidth(), getPaddingBottom());
        } finally {
            array.recycle();
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    getContext().getString(R.string.font_bold)));
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    getContext().getString(R.string.font_italiac)));
        } else {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                    getContext().getString(R.string.font_regular)));
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // onPreDraw calls super.setPadding directly and skips this override, so the stored left
        // padding never includes the label width.
        mLabelPaddingLeft = left;
    }

    protected void setClearIconVisible(boolean visible) {
        if (visible != mClearVisible) {
            mClearVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The icon shows only while there is text; setClearIconVisible redraws only when
        // visibility actually changes.
        setClearIconVisible(!TextUtils.isEmpty(text));
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final boolean isClearAction;
        if (mClearVisible) {
            // The hit area starts where the icon is drawn. Example: width 600, clear padding 8,
            // icon 48 gives a threshold of 544, matching the icon drawn from 544.
            isClearAction = event.getX() > getWidth() - mClearPaddingRight - mClearDrawable.getIntrinsicWidth();
        } else {
            isClearAction = false;
        }

        // Every event over the icon is consumed, not just ACTION_UP, so the field never sees the
        // down or move part of a clear tap; the text is cleared on release.
        if (isClearAction) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                invalidate();
                requestFocus();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onPreDraw() {
        // Without a label, the padding stays exactly as the caller set it.
        if (TextUtils.isEmpty(mLabel)) {
            return super.onPreDraw();
        }

        int fontSize = mLabelSize;

        // View.draw translates the canvas by the scroll offset, so with text present the label is
        // placed at getScrollX to stay at the visible left edge while the content scrolls.
        mLabelPosX = TextUtils.isEmpty(getText()) ? 0 : getScrollX();
        mLabelPosY = getBaseline();

        mLabelPaint.set(getPaint());
        mLabelPaint.setColor(mLabelColor.getColorForState(getDrawableState(),
                mLabelColor.getDefaultColor()));
        mLabelPaint.setTypeface(getTypeface());
        mLabelPaint.setTextSize(fontSize);
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);

        // The left padding becomes label width plus the original left padding, e.g. 100 + 16 =
        // 116; the check prevents a padding reset, and the layout request it triggers, on every
        // pre-draw pass.
        if (getPaddingLeft() != (mLabelWidth + mLabelPaddingLeft)) {
            super.setPadding(mLabelWidth + mLabelPaddingLeft, getPaddingTop(),
                    getPaddingRight(), getPaddingBottom());
        }

        return super.onPreDraw();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mLabel)) {
            canvas.drawText(mLabel, mLabelPosX + mLabelWidth, mLabelPosY, mLabelPaint);
        }

        if (mClearVisible) {
            // Calculate the position
            int x = getScrollX() + getWidth() - mClearDrawable.getIntrinsicWidth() - mClearPaddingRight;
            int y = getHeight() / 2 - mClearDrawable.getIntrinsicHeight() / 2;
            mClearDrawable.setBounds(x, y, x + mClearDrawable.getIntrinsicWidth(), y + mClearDrawable.getIntrinsicHeight());
            mClearDrawable.draw(canvas);
        }
    }
}
