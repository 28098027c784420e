/*
 * Turns text plus a list of mentions into a SpannableString whose mention ranges are colored, not
 * underlined and clickable, and forwards clicks to a listener. setContent stores the inputs and
 * drops any cached result. toSpannableString builds the string on its first call and returns the
 * same object until the next setContent. Each span reaches back to this decorator only through a
 * weak reference.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MentionableContentDecorator {
    /**
     * Mention color resolved once from resources at construction.
     */
    private final int mMentionColor;
    private String mContent;
    private List<Mention> mMentions;
    private SpannableString mSpannableString;
    private OnMentionClickListener mListener;

    public MentionableContentDecorator(Context context, OnMentionClickListener listener) {
        mMentionColor = context.getResources().getColor(R.color.mention);
        mListener = listener;
    }

    public void setListener(OnMentionClickListener listener) {
        mListener = listener;
    }

    /**
     * Clearing the cache here is what makes the next toSpannableString rebuild for the new text.
     */
    public void setContent(String content, List<Mention> mentions) {
        mContent = content;
        mMentions = mentions;
        mSpannableString = null;
    }

    public SpannableString toSpannableString() {
        if (mSpannableString == null) {
            buildSpannableString();
        }
        return mSpannableString;
    }

    private void buildSpannableString() {
        String content = StringUtils.safeNull(mContent);
        mSpannableString = new SpannableString(content);

        if (mMentions != null
                && mMentions.size() > 0
                && mSpannableString.length() > 0) {
            applyMentionsToString(mSpannableString);
        }
    }

    private void applyMentionsToString(SpannableString spannableString) {
        for (Mention mention : mMentions) {
            // Each mention covers location up to location plus length, e.g. location 6 and length
            // 4 marks characters 6 to 9; setSpan throws IndexOutOfBoundsException if that range
            // falls outside the text.
            int start = mention.getLocation();
            int end = start + mention.getLength();
            MentionClickableSpan span = new MentionClickableSpan(this, mention, mMentionColor);
            // Exclusive-exclusive spans do not grow when text is inserted at either edge.
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void onMentionClick(View view, Mention mention) {
        if (mListener != null) {
            mListener.onMentionClick(view, mention);
        }
    }

    public interface OnMentionClickListener {
        void onMentionClick(View widget, Mention mention);
    }

    static class MentionClickableSpan extends ClickableSpan {
        private final WeakReference<MentionableContentDecorator> mDecorator;
        private final int mMentionColor;
        private final Mention mMention;

        MentionClickableSpan(MentionableContentDecorator decorator, Mention mention,
                             int mentionColor) {
            super();

            // Held weakly so a span kept by a text view does not keep this decorator and its
            // listener alive; once the decorator is collected, clicks do nothing.
            mDecorator = new WeakReference<>(decorator);

            mMentionColor = mentionColor;
            mMention = mention;
        }

        @Override
        public void onClick(View widget) {
            MentionableContentDecorator decorator = mDecorator.get();
            if (decorator != null) {
                decorator.onMentionClick(widget, mMention);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Removes the default link underline and paints the mention in the configured color.
            ds.setUnderlineText(false);
            ds.setColor(mMentionColor);
        }
    }
}
