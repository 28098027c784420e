/*
 * Wraps a special offer for display: plain getters that tolerate a null model, date and status
 * checks delegated to SpecialUtil, and styled labels built with spans. The state, the
 * asterisk-marked name and details, and the icon-prefixed title all come from the same model. The
 * asterisk added to the name pairs with the one that opens the details text. The title typeface is
 * loaded once per decorator, from the font asset named in resources.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.util.CustomTypefaceSpan;
import com.solrolia.carabao.util.MidLineImageSpan;
import com.solrolia.carabao.util.SpecialUtil;

import java.util.Date;

public class SpecialDecorator extends BaseDecorator<Special> {

    public enum State {
        ACTIVE, REDEEMED, EXPIRED
    }

    private final Typeface mSpecialTitleTypeface;

    public SpecialDecorator(Context context) {
        this(context, null);
    }

    public SpecialDecorator(Context context, Special model) {
        super(context, model);

        mSpecialTitleTypeface = Typeface.createFromAsset(context.getAssets(), getString(R.string
                .font_demi));
    }

    public String getName() {
        return model != null ? safeNull(model.getName()) : "";
    }

    /**
     * Checks run in order, so a redeemable special is reported ACTIVE whatever the later checks
     * would say. Expired is tested before redeemed, and null is returned when none of the three
     * holds.
     */
    public State getState() {
        if (isRedeemable()) {
            return State.ACTIVE;
        }

        if (isExpired()) {
            return State.EXPIRED;
        }

        if (isRedeemed()) {
            return State.REDEEMED;
        }

        return null;
    }

    public String getCode() {
        return model != null ? model.getCode() : null;
    }

    public SpannableStringBuilder getDecoratedName() {
        final SpannableStringBuilder label = new SpannableStringBuilder();
        final String name = getName();

        // An empty name yields an empty builder with no icon and no title.
        if (!isEmpty(name)) {
            label.append(" ");
            // Index 0 holds a placeholder space that the icon span draws over. The colour starts
            // at index 1, and the typeface and size start at index 2, so the second space is
            // coloured but keeps the default font.
            label.setSpan(new SpecialIconSpan(context), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.append(" ").append(getString(R.string.place_special_explore_title));
            label.setSpan(new CustomTypefaceSpan(mSpecialTitleTypeface), 2, label.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.titles)), 1, label
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setSpan(new RelativeSizeSpan(1.09f), 2, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The name is appended after the spans are set. Because they are exclusive at both
            // ends, text added at their end is not covered, so the name keeps default styling.
            label.append(" ").append(name);
        } else {
            return new SpannableStringBuilder("");
        }

        return label;
    }

    public String getAnnotatedName() {
        if (model == null) {
            return "";
        }

        // The trailing asterisk marks that details exist, matching the asterisk that
        // getAnnotatedDetails puts in front of them.
        if (!isEmpty(model.getDetails())) {
            return String.format("%s*", model.getName());
        } else {
            return safeNull(model.getName());
        }
    }

    public static class SpecialIconSpan extends MidLineImageSpan {
        public SpecialIconSpan(Context context) {
            super(context, R.drawable.icon_explore_specials_results, 21.5f);
        }
    }

    public String getDetails() {
        return model != null ? model.getDetails() : "";
    }

    public SpannableStringBuilder getAnnotatedDetails() {
        if (isEmpty(getDetails())) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder builder = new SpannableStringBuilder("*");
        // Only the asterisk is coloured, and only for active specials. The details appended after
        // it stay outside the exclusive span.
        if (isActive()) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.magenta)), 0,
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.append(getDetails());
        return builder;
    }

    public String getFinePrint() {
        return model != null ? model.getFinePrint() : "";
    }

    public boolean isActive() {
        return SpecialUtil.isSpecialActive(model);
    }

    public boolean isRedeemable() {
        return SpecialUtil.isSpecialRedeemable(model);
    }

    public boolean isExpired() {
        return SpecialUtil.isSpecialExpired(model);
    }

    public boolean isRedeemed() {
        return SpecialUtil.isSpecialRedeemed(model);
    }

    @Nullable
    public Date getStartAt() {
        return model != null ? model.getStartAt() : null;
    }

    @Nullable
    public Date getEndAt() {
        return model != null ? model.getEndAt() : null;
    }

    @Nullable
    public Date getExpiresAt() {
        return SpecialUtil.getSpecialExpiresAt(model);
    }

    @Nullable
    public Date getRedeemedAt() {
        return SpecialUtil.getSpecialRedeemedAt(model);
    }

    public boolean hasPhoto() {
        return model != null && !isEmpty(model.getPhotoUrl());
    }

    public String getPhotoUrl() {
        return model != null ? model.getPhotoUrl() : null;
    }
}
