/*
 * Prepares a comment for display: its text, optionally with clickable mentions, the author, an
 * upload state and a relative creation time. When a MentionableContentDecorator is set, getContent
 * hands it this comment's text and mentions on every call, replacing whatever that decorator held
 * before.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.SpannableString;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.RelativeDateFormatter;

import java.util.Date;

public class CommentDecorator extends BaseDecorator<Comment> {
    private RelativeDateFormatter mDateFormater;
    private MentionableContentDecorator mContentDecorator;

    public CommentDecorator(Context context) {
        this(context, null);
    }

    public CommentDecorator(Context context, Comment comment) {
        super(context, comment);

        createDateFormater();
    }

    public void setContentDecorator(MentionableContentDecorator contentDecorator) {
        mContentDecorator = contentDecorator;
    }

    public SpannableString getContent() {
        String content = safeNull(model.getContent());

        // Without a mention decorator the text is returned as plain spannable text with no
        // clickable mentions.
        if (mContentDecorator != null) {
            mContentDecorator.setContent(content, model.getMentions());
            return mContentDecorator.toSpannableString();
        }

        return new SpannableString(content);
    }

    public String getAuthorName() {
        User user = model.getUser();
        return user != null ? safeNull(user.getShortName()) : "";
    }

    public User getAuthor() {
        return model.getUser();
    }

    public State getState() {
        // Maps the status string to a state; any value other than the two listed gives NORMAL.
        switch (safeNull(model.getStatus())) {
            case "uploading":
                return State.LOADING;
            case "failed":
                return State.FAILED;
        }
        return State.NORMAL;
    }

    public String getCreatedAt() {
        Date createdAt = model.getCreatedAt();
        // A missing creation date gives an empty string instead of a relative time.
        return createdAt != null ? mDateFormater.getTimeIntervalFromDate(createdAt) : "";
    }

    private void createDateFormater() {
        mDateFormater = new RelativeDateFormatter(context);
    }

    public enum State {NORMAL, LOADING, FAILED}
}
