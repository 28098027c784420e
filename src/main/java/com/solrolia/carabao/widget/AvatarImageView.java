/*
 * Shows a user's avatar in a rounded image sized for one of three avatar types, with an
 * ambassadorView badge that can appear only on thumbnails. The type comes from the avatarType XML
 * attribute or from setAvatarType. It picks the placeholder drawable, corner radius, pixel size
 * and which avatar URL to load. setUser passes that URL and the placeholder to ImageLoader, or
 * shows only the placeholder when there is no avatar, and then sets the badge. onMeasure uses the
 * type's pixel size unless the parent gives an exact size.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserAvatar;
import com.solrolia.carabao.util.ImageLoader;
import com.makeramen.RoundedImageView;

/**
 * Based on the UserDecorator model, this will load and show the user avatar image
 * into this view. It will use placeholder images as long as it is loading.
 */
public class AvatarImageView extends FrameLayout
{
    /**
     * The integers 0, 1 and 2 of the XML attribute map onto these in getAvatarTypeFromInt.
     */
    public enum AvatarType
    {
        THUMB, TINY, LARGE
    }


    @InjectView(R.id.avatar_image_view) RoundedImageView imageView;
    @InjectView(R.id.avatar_ambassador_view) ImageView ambassadorView;
    /**
     * Set by setAvatarType, which the constructor always runs through applyStyle, so it is
     * non-null once construction finishes.
     */
    private AvatarType mAvatarType;
    /**
     * Pixel sizes from calculateStyledAvatarSize; onMeasure uses them in place of specs that are
     * not exact.
     */
    private int mAvatarWidth;
    private int mAvatarHeight;
    /**
     * Shown when there is no avatar and passed to the loader with each URL. It is replaced
     * whenever the type changes.
     */
    private Drawable mPlaceholder;


    public AvatarImageView(Context context)
    {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_avatar, this, true);
        ButterKnife.inject(this);
        // Runs after injection because setAvatarType sets the drawable and corner radius on the
        // bound views.
        applyStyle(context, attrs);
    }

    /**
     * Any value outside 0 to 2 falls back to THUMB. A missing attribute does too, through the
     * default 0 that applyStyle passes in.
     */
    private static AvatarType getAvatarTypeFromInt(int typeInt)
    {
        switch (typeInt)
        {
            case 0:
                return AvatarType.THUMB;
            case 1:
                return AvatarType.TINY;
            case 2:
                return AvatarType.LARGE;
            default:
                return AvatarType.THUMB;
        }
    }

    private void applyStyle(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                                                                          R.styleable.AvatarImageView,
                                                                          0,
                                                                          0);
        try
        {
            AvatarType avatarType = getAvatarTypeFromInt(
                    typedArray.getInt(R.styleable.AvatarImageView_avatarType, 0));
            setAvatarType(avatarType);
        }
        finally
        {
            typedArray.recycle();
        }

        // Let the ambassador view draw outside the bounds of the avatar image
        setClipChildren(false);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(false);
        imageView.setOval(false);
    }

    /**
     * THUMB, like any case not listed, uses the thumb URL.
     */
    private String getStyledAvatarUrl(UserAvatar userAvatar)
    {
        switch (mAvatarType)
        {
            case TINY:
                return userAvatar.getTinyUrl();
            case LARGE:
                return userAvatar.getLargeUrl();
            default:
                return userAvatar.getThumbUrl();
        }
    }

    private void calculateStyledAvatarSize()
    {
        int widthDimensionId;
        int heightDimensionId;
        switch (mAvatarType)
        {
            case TINY:
                widthDimensionId = R.dimen.user_avatar_tiny_width;
                heightDimensionId = R.dimen.user_avatar_tiny_height;
                break;
            case LARGE:
                widthDimensionId = R.dimen.user_avatar_large_width;
                heightDimensionId = R.dimen.user_avatar_large_height;
                break;
            default:
                widthDimensionId = R.dimen.user_avatar_thumb_width;
                heightDimensionId = R.dimen.user_avatar_thumb_height;
                break;
        }
        // getDimensionPixelSize turns each dimension resource into a whole number of pixels.
        mAvatarWidth = getContext().getResources().getDimensionPixelSize(widthDimensionId);
        mAvatarHeight = getContext().getResources().getDimensionPixelSize(heightDimensionId);
    }

    /**
     * Changing the type reloads the placeholder, corner radius and size, and replaces the shown
     * image with the new placeholder. Call setUser again afterwards to show a real avatar. TINY
     * and LARGE hide the badge, while THUMB leaves its visibility as it was.
     */
    public void setAvatarType(AvatarType avatarType)
    {
        mAvatarType = avatarType;

        Resources resources = getContext().getResources();
        switch (mAvatarType)
        {
            case TINY:
                mPlaceholder = resources.getDrawable(R.drawable.avatar_placeholder_tiny);
                imageView.setCornerRadius(resources.getDimension(R.dimen.user_avatar_tiny_corner_radius));
                ambassadorView.setVisibility(View.GONE);
                break;
            case LARGE:
                mPlaceholder = resources.getDrawable(R.drawable.avatar_placeholder_large);
                imageView.setCornerRadius(resources.getDimension(R.dimen.user_avatar_large_corner_radius));
                ambassadorView.setVisibility(View.GONE);
                break;
            default:
                mPlaceholder = resources.getDrawable(R.drawable.avatar_placeholder_thumbnail);
                imageView.setCornerRadius(resources.getDimension(R.dimen.user_avatar_thumb_corner_radius));
                break;
        }

        calculateStyledAvatarSize();

        imageView.setImageDrawable(mPlaceholder);
    }

    /**
     * The decorator itself must be non-null. Its model may be null, which shows the placeholder
     * and hides the badge.
     */
    public void setUser(Context context, UserDecorator user)
    {
        setUser(context, user.getModel());
    }

    public void setUser(Context context, User user)
    {
        // A null user and a user without an avatar both end up showing the placeholder.
        loadUserAvatar(context, user != null ? user.getAvatar() : null);
        determineAmbassadorVisibility(user);
    }

    /**
     * Always shows the thumb-sized system drawable, whatever the type, and hides the badge.
     */
    public void setSystemAvatar()
    {
        switch (mAvatarType)
        {
        }
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_system_thumb));
        ambassadorView.setVisibility(View.GONE);
    }

    private void loadUserAvatar(Context context, UserAvatar userAvatar)
    {
        if (userAvatar != null)
        {
            String imageUrl = getStyledAvatarUrl(userAvatar);
            // The URL is chosen from the current type. A later setAvatarType swaps in its
            // placeholder and does not load this avatar again.
            ImageLoader.getInstance().loadImageIntoView(context, imageView, imageUrl, mPlaceholder);
        }
        else
        {
            imageView.setImageDrawable(mPlaceholder);
        }
    }

    private void determineAmbassadorVisibility(User user)
    {
        // The badge shows only on THUMB avatars of users for whom isAmbassador is true; every
        // other case hides it.
        if (user != null && AvatarType.THUMB.equals(mAvatarType))
        {
            ambassadorView.setVisibility(user.isAmbassador() ? View.VISIBLE : View.GONE);
        }
        else
        {
            ambassadorView.setVisibility(View.GONE);
        }
    }

    // Always setting to the given avatar size, rather than wrap the content
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: under a wrap_content parent passing AT_MOST 500 px, a THUMB avatar measures at
        // exactly its thumb dimensions, even if they exceed 500. An EXACTLY spec, such as a fixed
        // size or match_parent, is kept as given.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        widthMeasureSpec = (widthMode == MeasureSpec.AT_MOST ||
                            widthMode == MeasureSpec.UNSPECIFIED) ?
                           MeasureSpec.makeMeasureSpec(mAvatarWidth, MeasureSpec.EXACTLY) :
                           widthMeasureSpec;

        heightMeasureSpec = (heightMode == MeasureSpec.AT_MOST ||
                             heightMode == MeasureSpec.UNSPECIFIED) ?
                            MeasureSpec.makeMeasureSpec(mAvatarHeight, MeasureSpec.EXACTLY) :
                            heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
