/*
 * Turns a Review model into titles, rating text, content, photo URLs, counts, edit-window state
 * and share text. setModel keeps a nested place decorator and special decorator pointed at the
 * review's place, so getPlace and getSpecial always reflect the current review. Rating-dependent
 * texts come from string arrays indexed by the 1-based rating. Share text is built from one of
 * those arrays plus the place name and short URL. For Twitter the place name is shortened to fit.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.OrdinalFormatter;
import com.solrolia.carabao.util.RelativeDateFormatter;
import com.solrolia.carabao.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ReviewDecorator extends BaseDecorator<Review> implements ShareDecorator {

    /**
     * Longest place name kept in Twitter share text, including the trailing "...".
     */
    private static final int MAX_TWITTER_PLACE_NAME_LENGTH = 40;

    private final PlaceDecorator mPlaceDecorator;
    private final SpecialDecorator mSpecialDecorator;
    private MentionableContentDecorator mContentDecorator;
    protected final OrdinalFormatter mOrdinalFormatter;
    private final RelativeDateFormatter mEditableTimeFormatter;

    public ReviewDecorator(Context context) {
        this(context, null);
    }

    /**
     * The helper decorators and formatters are created before setModel, which feeds the review's
     * place into them.
     */
    public ReviewDecorator(Context context, Review review) {
        super(context, review);

        mPlaceDecorator = new PlaceDecorator(context);
        mSpecialDecorator = new SpecialDecorator(context);
        mOrdinalFormatter = new OrdinalFormatter();
        mEditableTimeFormatter = new RelativeDateFormatter(context);
        mEditableTimeFormatter.setFutureDeictic(R.string.date_future_deictic_left);

        setModel(review);
    }

    /**
     * The special is taken from the place decorator's model, so it is cleared whenever the review
     * or its place is null.
     */
    @Override
    public void setModel(Review review) {
        super.setModel(review);
        mPlaceDecorator.setModel(review != null ? review.getPlace() : null);
        mSpecialDecorator.setModel(
                mPlaceDecorator.getModel() != null ?
                mPlaceDecorator.getModel().getSpecial() : null);
    }

    /**
     * Optional; when set, getContent renders mentions through it instead of returning plain text.
     */
    public void setContentDecorator(MentionableContentDecorator contentDecorator) {
        mContentDecorator = contentDecorator;
    }

    /**
     * Uses the author's first name when there is one, otherwise the plain review title.
     */
    public String getTitle() {
        String title = getAuthorFirstName();

        if (!isEmpty(title)) {
            return String.format(getString(R.string.title_activity_review_with_author), title);
        }

        return getString(R.string.title_activity_review);
    }

    public User getAuthor() {
        return model.getUser();
    }

    public Integer getRating() {
        return model.getRating();
    }

    /**
     * A rating of 1 gives "1 star" and 4 gives "4 stars".
     */
    public String getRatingDescription() {
        Integer rating = getRating();
        return new StringBuilder()
            .append(Integer.toString(rating))
            .append(rating == 1 ? " star" : " stars")
            .toString();
    }

    public String getFormattedOrdinal() {
        return String.format(getString(R.string.nth_review), mOrdinalFormatter.format(model.getOrdinal()));
    }

    /**
     * Content counts as present when StringUtils.safeEmpty returns non-null for it.
     */
    public boolean hasContent() {
        return StringUtils.safeEmpty(model.getContent()) != null;
    }

    /**
     * Reviews without written content fall back to the rating-based default text.
     */
    public SpannableString getContent() {
        if (hasContent()) {
            if (mContentDecorator != null) {
                mContentDecorator.setContent(model.getContent(), model.getMentions());
                return mContentDecorator.toSpannableString();
            }

            return new SpannableString(model.getContent());
        }

        return new SpannableString(getDefaultContent());
    }

    public String getDefaultContent() {
        return getDefaultContent(R.array.review_content);
    }

    public String getShareableContent() {
        return getShareableContent(R.array.review_share_content, 0);
    }

    /**
     * A maxPlaceNameLength of 0 disables truncation. With 40 and a 50-character name, the first 37
     * characters plus "..." give exactly 40. The format receives the place name, then the share
     * URL.
     */
    public String getShareableContent(int arrayId, int maxPlaceNameLength) {
        String content = getDefaultContent(arrayId);
        String placeName = getPlaceName();

        if (maxPlaceNameLength > 0 && placeName.length() > maxPlaceNameLength) {
            placeName = placeName.substring(0, maxPlaceNameLength - 3) + "...";
        }

        return String.format(content, placeName, getShareUrl());
    }

    /**
     * Rating 1 selects reviewContents[0]. A rating of 0 or beyond the array length gives an empty
     * string.
     */
    private String getDefaultContent(int arrayId) {
        String[] reviewContents = getStringArray(arrayId);
        int rating = model.getRating();
        String content = "";

        if (rating > 0 && rating <= reviewContents.length) {
            content = reviewContents[rating - 1];
        }

        return content;
    }

    public String getShareUrl() {
        return safeNull(model.getShortUrl());
    }

    public String getPlaceName() {
        Place place = model.getPlace();
        return place != null ? safeNull(place.getName()) : "";
    }

    public String getPlaceAddress() {
        Place place = model.getPlace();
        return place != null ? safeNull(place.getAddress()) : "";
    }

    public PlaceDecorator getPlace() {
        return mPlaceDecorator;
    }

    public SpecialDecorator getSpecial() {
        return mSpecialDecorator;
    }

    public String getAuthorName() {
        User user = model.getUser();
        return user != null ? safeNull(user.getShortName()) : "";
    }

    public String getAuthorFirstName() {
        User user = model.getUser();
        // Takes the first space-separated word of the short name, so "Ana Cruz" gives "Ana". A
        // missing user gives "".
        return user != null ? safeNull(user.getShortName()).split(" ")[0] : "";
    }

    public boolean hasPhoto() {
        return model.getPhotos() != null && model.getPhotos().size() > 0;
    }

    public String getDefaultPhotoUrl() {
        return getPhotoUrlAtPosition(0);
    }

    /**
     * Returns null when there is no photo at that position, including when the list is missing.
     */
    public String getPhotoUrlAtPosition(int position) {
        List<ReviewPhoto> photos = model.getPhotos();

        if (photos != null && photos.size() > position) {
            return photos.get(position).getLargeSquareUrl();
        }

        return null;
    }

    /**
     * Builds a new list of large-square URLs in photo order on each call; with no photos it
     * returns a new empty list.
     */
    public ArrayList<String> getPhotoUrls() {
        List<ReviewPhoto> photos = model.getPhotos();

        if (photos != null && photos.size() > 0) {
            ArrayList<String> urls = new ArrayList<>(photos.size());

            for (ReviewPhoto photo : photos) {
                urls.add(photo.getLargeSquareUrl());
            }
            return urls;
        }

        return new ArrayList<>();
    }

    public int getPhotosCount() {
        Integer photosCount = model.getPhotosCount();
        return photosCount != null ? photosCount : 0;
    }

    public boolean hasBadge() {
        return model.getBadge() != null;
    }

    public boolean hasCredits() {
        return getCredits().size() > 0;
    }

    public List<User> getCredits() {
        List<User> credits = model.getCredits();

        if (credits != null) {
            return credits;
        }

        return Collections.emptyList();
    }

    public String getCreditsTitle() {
        int creditsCount = getCredits().size();

        return getQuantityString(R.plurals.review_credits_count,
                creditsCount, Integer.toString(creditsCount));
    }

    public boolean isCommented() {
        return model.isCommented();
    }

    public String getFormattedCommentsCount() {
        return numberFormatter.format(model.getCommentsCount());
    }

    public boolean isLiked() {
        return model.isLiked();
    }

    public int getLikesCount() {
        return model.getLikesCount();
    }

    public String getFormattedLikesCount() {
        return getQuantityString(R.plurals.review_likes_count,
                model.getLikesCount(), numberFormatter.format(getLikesCount()));
    }

    /**
     * Editable only when the current user's id equals the author's id and the edit deadline is
     * still after the current time.
     */
    public boolean isEditable() {
        User currentUser = User.getCurrentUser();
        User author = model.getUser();

        boolean isAuthor = currentUser != null && author != null
            && (currentUser.getId() == author.getId());

        return isAuthor && model.getEditableUntil() != null
                && model.getEditableUntil().after(new Date());
    }

    /**
     * Measures from now to the deadline with the formatter set up in the constructor for future
     * phrasing.
     */
    public String getEditableTimeLeft() {
        Date editableUntil = model.getEditableUntil();

        if (editableUntil != null) {
            return mEditableTimeFormatter.getTimeIntervalFromDate(new Date(), editableUntil);
        }

        return "";
    }

    /**
     * Returns 0 when there is no edit deadline.
     */
    public long getEditableUntilMillis() {
        return model.getEditableUntil() != null ? model.getEditableUntil().getTime() : 0;
    }

    public String getCreatedAt() {
        Date createdAt = model.getCreatedAt();

        if (createdAt != null) {
            return relativeDateFormatter.getTimeIntervalFromDate(createdAt);
        }

        return "";
    }

    @Override
    public boolean isShareable() {
        return !isEmpty(model.getShortUrl());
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
     * Facebook targets get only the short URL. Twitter targets use the Twitter content array with
     * the place name capped at MAX_TWITTER_PLACE_NAME_LENGTH.
     */
    @Override
    public void modifyShareIntentForLaunchIntent(Intent intent) {
        if (IntentHelpers.isFacebookIntent(intent)) {
            intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID");
            intent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
        } else if (IntentHelpers.isTwitterIntent(intent)) {
            intent.putExtra(Intent.EXTRA_TEXT, getShareableContent(
                        R.array.review_share_twitter_content, MAX_TWITTER_PLACE_NAME_LENGTH));
        }
    }
}
