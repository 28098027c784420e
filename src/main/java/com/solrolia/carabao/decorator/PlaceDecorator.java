/*
 * Turns a Place model into display strings, icons, flags, share text and intents for place
 * screens. Two helper decorators are created once and reused. The special decorator is re-pointed
 * at the place's special whenever the model changes. The business-hours decorator is re-pointed at
 * the current hours just before each hours query, so both of those methods set it before reading.
 * Most getters read the model directly and expect it to be non-null. needsLoading and getLatLng
 * are the null-tolerant entry points for telling whether a full fetch is still required.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.solrolia.carabao.R;
import com.solrolia.carabao.model.BusinessHours;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceSources;
import com.solrolia.carabao.model.PlaceStats;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.DistanceFormatter;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.MathUtil;
import com.solrolia.carabao.util.ModelUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlaceDecorator extends BaseDecorator<Place> implements ShareDecorator {

    private final BusinessHoursDecorator mBusinessHoursDecorator;
    private final DistanceFormatter mDistanceFormatter;
    private final SpecialDecorator mSpecialDeocrator;

    public PlaceDecorator(Context context) {
        this(context, null);
    }

    /**
     * setModel runs after the helpers are built because the override passes the place's special on
     * to mSpecialDeocrator.
     */
    public PlaceDecorator(Context context, Place place) {
        super(context, place);
        mBusinessHoursDecorator = new BusinessHoursDecorator(context);
        mDistanceFormatter = new DistanceFormatter(context);
        mSpecialDeocrator = new SpecialDecorator(context);
        setModel(place);
    }

    /**
     * Builds a currency format in the place's locale with the place's currency symbols. Minimum
     * fraction and integer digits of 0 let whole prices drop trailing decimals, so 12 prints
     * without ".00" and 0.5 prints as ".5" after the symbol.
     */
    private NumberFormat createPriceFormat(Place place) {
        Locale placeLocale = ModelUtil.getPlaceLocale(context, place);
        DecimalFormatSymbols currencyData = ModelUtil.getPlaceCurrencyData(context, place);

        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(placeLocale);
        priceFormat.setDecimalFormatSymbols(currencyData);
        priceFormat.setMinimumFractionDigits(0);
        priceFormat.setMinimumIntegerDigits(0);

        return priceFormat;
    }

    @Override
    public void setModel(Place place) {
        super.setModel(place);
        mSpecialDeocrator.setModel(place != null ? place.getSpecial() : null);
    }

    /**
     * True when the model is absent, its name or address is empty, or either coordinate is exactly
     * 0. A coordinate of 0 is treated as not yet loaded.
     */
    public boolean needsLoading() {
        return model == null
            || isEmpty(model.getName())
            || isEmpty(model.getAddress())
            || model.getLatitude() == 0
            || model.getLongitude() == 0;
    }

    public String getName() {
        return model.getName();
    }

    public String getAddress() {
        return model.getAddress();
    }

    public String getCategoryName() {
        String category = model.getCategoryName();
        if (isEmpty(category)) {
            return getString(R.string.category_uncategorized);
        }
        return category;
    }
    public Drawable getCategoryIcon() {
        long categoryId = model.getTopCategoryId();
        return ModelUtil.getCategoryIcon(context, categoryId);
    }

    public String getCategoryIconUrl() {
        return safeNull(model.getTopCategoryIcon());
    }

    /**
     * The reviewed flag takes precedence over the recommended flag. The result is null when
     * neither applies, so callers must handle a missing icon.
     */
    public Drawable getFlagIcon() {
        Drawable icon = null;
        Resources resources = context.getResources();
        if (model.isReviewed()) {
            icon = resources.getDrawable(R.drawable.icon_reviewed_flag);
        } else if (model.isRecommended()) {
            icon = resources.getDrawable(R.drawable.icon_recommended_flag);
        }
        return icon;
    }

    public float getRoundedRating() {
        return (float) MathUtil.roundedAtHalves(model.getRating());
    }

    /**
     * Only a rounded rating of exactly 1 is singular. Float.toString gives "1.0 star" and "3.5
     * stars".
     */
    public String getRatingDescription() {
        float rating = getRoundedRating();
        return new StringBuilder()
            .append(Float.toString(rating))
            .append(rating == 1 ? " star" : " stars")
            .toString();
    }

    /**
     * Index 0 holds the one-star count up to index 4 for five stars. Without stats it returns five
     * zeros, so callers can always index 0..4.
     */
    public int[] getRatingDisbursal() {
        PlaceStats stats = model.getStats();
        if (stats != null) {
            return new int[] {
                stats.getOneStarReviewsCount(),
                stats.getTwoStarReviewsCount(),
                stats.getThreeStarReviewsCount(),
                stats.getFourStarReviewsCount(),
                stats.getFiveStarReviewsCount()
            };
        }
        return new int[5];
    }

    /**
     * Missing stats are shown as a formatted 0 rather than treated as an error; the two count
     * methods below do the same.
     */
    public String getFormattedReviewsCount() {
        PlaceStats stats = model.getStats();

        int count = stats != null ? stats.getReviewsCount() : 0;

        return numberFormatter.format(count);
    }

    public String getFormattedReviewersCount() {
        PlaceStats stats = model.getStats();

        int count = stats != null ? stats.getReviewersCount() : 0;

        return numberFormatter.format(count);
    }

    public String getFormattedRecommendationsCount() {
        PlaceStats stats = model.getStats();

        int count = stats != null ? stats.getRecommendationsCount() : 0;

        return numberFormatter.format(count);
    }

    public String getFormattedReviewersDescription() {
        PlaceStats stats = model.getStats();

        int count = stats != null ? stats.getReviewersCount() : 0;

        return getQuantityString(R.plurals.place_reviewers, count, numberFormatter.format(count));
    }

    public SpecialDecorator getSpecial() {
        return mSpecialDeocrator;
    }

    public boolean isClosed() {
        return model.isClosed();
    }

    /**
     * Each action except viewing photos or stats is disabled for closed places. Calling also needs
     * a phone, and viewing the menu also needs the has-menu flag.
     */
    public boolean canReview() {
        return !isClosed();
    }

    public boolean canCall() {
        return !isClosed() && model.getPhone() != null;
    }

    public boolean canAddToList() {
        return !isClosed();
    }

    public boolean canViewMenu() {
        return !isClosed() && model.isHasMenu();
    }

    public boolean canViewInfo() {
        return !isClosed();
    }

    public boolean isAddedToList() {
        List<?> lists = model.getLists();
        return lists != null && lists.size() > 0;
    }

    public String getPhone() {
        return model.getPhone();
    }

    /**
     * Strips parentheses, hyphens and whitespace before building the dial URI, so "(01) 234-5"
     * becomes "tel:012345". It returns null when there is no phone.
     */
    public Uri getPhoneUri() {
        String phone = model.getPhone();
        if (phone != null) {
            return Uri.parse("tel:" + phone.replaceAll("[\\(\\)\\-\\s]", ""));
        }
        return null;
    }

    /**
     * A closed place reports the closed text before hours are considered. An empty string means
     * there are no hours to describe.
     */
    public String getFormattedHoursStatus() {
        if (model.isClosed()) {
            return getString(R.string.place_hours_closed);
        } else if (model.getBusinessHours() == null) {
            return "";
        }

        mBusinessHoursDecorator.setModel(model.getBusinessHours());
        return mBusinessHoursDecorator.getFormattedHoursState();
    }

    public boolean hasStats() {
        PlaceStats stats = model.getStats();
        return stats != null && stats.getReviewersCount() > 0;
    }

    public boolean hasReviews() {
        PlaceStats stats = model.getStats();
        return stats != null && stats.getReviewsCount() > 0;
    }

    public boolean hasBusinessHours() {
        BusinessHours hours = model.getBusinessHours();
        if (hours == null) return false;

        mBusinessHoursDecorator.setModel(hours);
        return mBusinessHoursDecorator.hasHours();
    }

    public boolean hasPaymentOptions() {
        return !isEmpty(model.getPaymentOptions());
    }

    /**
     * Splits on commas without trimming, so "Cash, Card" yields "Cash" and " Card".
     */
    public String[] getPaymentOptions() {
        if (!hasPaymentOptions()) return new String[0];
        return model.getPaymentOptions().split(",");
    }

    /**
     * Both bounds must be positive; a range with a zero minimum is not shown.
     */
    public boolean hasPriceRange() {
        return model.getMaximumPrice() > 0 && model.getMinimumPrice() > 0;
    }

    public String getFormattedPriceRange() {
        if (!hasPriceRange()) return "";

        NumberFormat priceFormat = createPriceFormat(model);
        return String.format("%s - %s",
            priceFormat.format(model.getMinimumPrice()),
            priceFormat.format(model.getMaximumPrice()));
    }

    public LatLng getLatLng() {
        return model != null ? new LatLng(model.getLatitude(), model.getLongitude()) : null;
    }

    public String getFormattedDistance() {
        return mDistanceFormatter.format(model.getDistance());
    }

    public String getShareUrl() {
        return model.getShortUrl();
    }

    public String getShareableContent() {
        return getShareableContent(R.string.place_share_generic);
    }

    /**
     * The format string receives name, phone, address and short URL in that order. The chosen
     * resource decides which of them appear.
     */
    public String getShareableContent(int formatId) {
        return String.format(getString(formatId),
            getName(), getPhone(), getAddress(), getShareUrl());
    }

    @Override
    public Intent getShareIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareableContent());
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Sharing depends only on a short URL being present.
     */
    @Override
    public boolean isShareable() {
        return !isEmpty(getShareUrl());
    }

    /**
     * Facebook targets get only the short URL as text, while Twitter targets get text built from
     * the Twitter-specific format string. Other targets keep the generic text from getShareIntent.
     */
    @Override
    public void modifyShareIntentForLaunchIntent(Intent intent) {
        if (IntentHelpers.isFacebookIntent(intent)) {
            intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID");
            intent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
        } else if (IntentHelpers.isTwitterIntent(intent)) {
            intent.putExtra(Intent.EXTRA_TEXT, getShareableContent(R.string.place_share_twitter));
        }
    }

    public boolean hasVisitedSources() {
        PlaceSources sources = model.getSources();
        return sources != null && sources.getTotal() > 0;
    }

    /**
     * Returns an empty list instead of null when the place has no sources.
     */
    public List<User> getVisitedSources() {
        PlaceSources sources = model.getSources();
        if (sources != null) {
            return sources.getRecent();
        }

        return Collections.emptyList();
    }

    public String getVisitedSourcesDescription() {
        PlaceSources sources = model.getSources();
        int count = sources != null ? sources.getTotal() : 0;

        return getQuantityString(R.plurals.place_sources_count, count, numberFormatter.format(count));
    }
}
