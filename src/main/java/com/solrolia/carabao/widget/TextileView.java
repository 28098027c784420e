/*
 * Text view that styles each segment wrapped in single asterisks with its own typeface, color and
 * size, all taken from layout attributes. The constructor resolves those three values once,
 * falling back to the view's own typeface, default text color and text size. setTextile then
 * rebuilds the text, dropping the asterisks and covering each segment with three spans.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.CustomTypefaceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextileView extends TextView {

    /**
     * In the layout editor, or when boldFont is absent, this is the view's normal typeface.
     */
    private final Typeface mBoldTypeface;
    /**
     * An absolute pixel size; buildBoldSpan turns it into a ratio of the current text size.
     */
    private final float mBoldTextSize;
    private final int mBoldTextColor;

    public TextileView(Context context) {
        this(context, null);
    }

    public TextileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextileView, 0, 0);
        try {
            final String boldTypefaceAssetPath = a.getString(R.styleable.TextileView_boldFont);
            mBoldTypeface = (!isInEditMode() && boldTypefaceAssetPath != null) ? Typeface.createFromAsset(context.getAssets(), boldTypefaceAssetPath)
                : getTypeface();
            mBoldTextColor = a.getColor(R.styleable.TextileView_boldTextColor, getTextColors().getDefaultColor());
            mBoldTextSize = a.getDimension(R.styleable.TextileView_boldTextSize, getTextSize());
        }
        finally {
            a.recycle();
        }
    }

    /**
     * Example: "Save *20%* today" shows "Save ", then "20%" styled, then " today".
     */
    public void setTextile(final String text) {
        setText(buildSpannable(text));
    }

    private SpannableStringBuilder buildSpannable(final String text) {
        // find the index ranges
        final Matcher matcher = Pattern.compile("\\*([^\\*]+)\\*").matcher(text);
        int prev = 0;

        // go through the ranges, building the spannable string as we go
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // add the bit before the next match
            if (start > 0) {
                // prev is the end of the last match, so this appends the plain text between
                // matches. It is skipped when a match starts at index 0, where there is nothing
                // before it.
                spannable.append(text.substring(prev, start));
            }

            // add the match
            final String boldString = text.substring(start, end);
            // Drops the first and last characters, which are the delimiting asterisks.
            spannable.append(buildBoldSpan(boldString.substring(1, boldString.length() - 1)));
            prev = end;
        }

        // add any remaining string
        if (prev < text.length()) {
            spannable.append(text.substring(prev, text.length()));
        }

        return spannable;
    }

    private SpannableString buildBoldSpan(final String boldText) {
        SpannableString spannable = new SpannableString(boldText);
        spannable.setSpan(new CustomTypefaceSpan(mBoldTypeface), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(mBoldTextColor), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // RelativeSizeSpan takes a factor, so the absolute size is divided by the current text
        // size; for example, 42 px over 28 px gives 1.5.
        spannable.setSpan(new RelativeSizeSpan(mBoldTextSize / getTextSize()), 0, boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
