/*
 * Shows a horizontal, scrollable row of square photo slots. Each slot shows an add button, a
 * thumbnail with a remove button, or a progress bar. The constructor inflates the layout, binds
 * its views and builds ten empty slots. setPhotos resets every slot, fills the leading ones from
 * the given list and remembers the slot just after the last photo. Slots sit in the same order in
 * addPhotoButtons and in buttonsContainer, so a clicked slot's list index is the index passed to
 * the Listener. setAnimating acts on the slot remembered by the latest setPhotos call.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.util.ViewUtil;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

/**
 * Show a list of photos/photo add buttons.
 * This will show an add button for each saved photo and an additional add button for the next add
 * photo. It will be up to the caller to set/reset the photos in this view for any changes to the
 * list of photos. The given list of photos will not be modified internally.
 */
public class AddPhotosView extends RelativeLayout
{
    /**
     * Both indexes are slot positions in the row. Photos fill slots by list position, so a photo's
     * slot index equals its index in the list last given to setPhotos.
     */
    public interface Listener
    {
        void onAddPhotoClick(int index);

        void onRemovePhotoClick(int photoIndex);
    }


    /**
     * Upper bound on the total slot count when setPhotos grows the row.
     */
    private static final int MAX_PHOTOS = 10;
    /**
     * Number of slots the constructor builds, and the most photos setPhotos keeps from its list.
     */
    private static final int PLACEHOLDER_COUNT = 10;
    /**
     * Slot width and height, with the gap after each slot below, both in dp; addPhotoButton
     * converts them to pixels for each new slot.
     */
    private static final int BUTTON_SIZE = 75; // dp
    private static final int BUTTON_MARGIN = 15; // dp

    @InjectView(R.id.add_photos_scroll_view) HorizontalScrollView scrollView;
    @InjectView(R.id.add_photos_buttons_container) LinearLayout buttonsContainer;

    private List<AddPhotoButton> addPhotoButtons; //previous buttons that hold photos and the latest add button
    /**
     * Slot right after the last photo, which setAnimating scrolls to and animates. It is null
     * before the first setPhotos call and whenever every slot holds a photo.
     */
    @Nullable private AddPhotoButton firstUnfilledButton;

    private Listener mListener;


    public AddPhotosView(Context context)
    {
        this(context, null);
    }

    public AddPhotosView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AddPhotosView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_add_photos_view, this, true);
        // Injection must come after the inflate, because the bound views are the children this
        // inflate attaches.
        ButterKnife.inject(this);

        setClipChildren(false);
        setClipToPadding(false);

        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);

        // Runs last because it adds slots into buttonsContainer, which is set only by the
        // injection above.
        initializeAddButtons(context);
    }

    /**
     * The list is created before the loop because addPhotoButton reads its size to decide the
     * first slot's margin.
     */
    private void initializeAddButtons(Context context)
    {
        addPhotoButtons = new ArrayList<AddPhotoButton>(PLACEHOLDER_COUNT);
        for (int i = 0; i < PLACEHOLDER_COUNT; i++)
        {
            addPhotoButton(context);
        }
    }

    /**
     * Appends one slot at the end of the row, adding it to both the container and addPhotoButtons
     * so view order and list index agree. Every slot gets a right margin. Only the slot added
     * while the list is empty also gets a left margin.
     */
    private void addPhotoButton(Context context)
    {
        int buttonSizePixels = (int)ViewUtil.convertDpToPixel(BUTTON_SIZE, context);
        int buttonMarginPixels = (int)ViewUtil.convertDpToPixel(BUTTON_MARGIN, context);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(buttonSizePixels, buttonSizePixels);
        params.rightMargin = buttonMarginPixels;
        params.gravity = Gravity.CENTER_VERTICAL;
        if (addPhotoButtons.size() == 0)
        {
            params.leftMargin = buttonMarginPixels;
        }

        AddPhotoButton addPhotoButton = new AddPhotoButton(context);
        addPhotoButton.setLayoutParams(params);

        buttonsContainer.addView(addPhotoButton);
        addPhotoButtons.add(addPhotoButton);
    }

    /**
     * Removes the last slot from both the list and the container, keeping them aligned. It does
     * nothing when no slots remain.
     */
    private void popPhotoButton()
    {
        int lastButtonIndex = addPhotoButtons.size() - 1;
        if (lastButtonIndex > -1)
        {
            AddPhotoButton lastButton = addPhotoButtons.get(lastButtonIndex);
            addPhotoButtons.remove(lastButtonIndex);
            buttonsContainer.removeView(lastButton);
        }
    }

    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Scrolls on both start and end, then puts that slot into or out of its progress state.
     * Nothing happens when no unfilled slot is remembered.
     */
    public void setAnimating(boolean isAnimating)
    {
        // On animation start, scroll over so next add button is visible
        if (firstUnfilledButton != null)
        {
            // Target edge is the slot's left edge plus one and a half slot widths plus one margin.
            // Example: left 900 px, width 200 px, margin 40 px gives 900 + 300 + 40 = 1240.
            float firstUnfilledButtonRightPixels = firstUnfilledButton.getLeft() + firstUnfilledButton.getWidth() * 1.5f + ViewUtil.convertDpToPixel(BUTTON_MARGIN);
            // With a 600 px wide scroll view, the example above scrolls to 1240 - 600 = 640. When
            // the target edge already fits in view, the difference is negative and max clamps it
            // to 0.
            int scrollX = Math.max((int)(firstUnfilledButtonRightPixels - scrollView.getWidth()), 0);
            scrollView.scrollTo(scrollX, 0);

            firstUnfilledButton.setAnimating(isAnimating);
        }
    }

    /**
     * A list longer than ten is cut to its first ten entries, and the extra entries are never
     * shown.
     */
    public void setPhotos(List<Photo> photos)
    {
        if (photos.size() > PLACEHOLDER_COUNT)
        {
            // This should not happen because there should be enough buttons to hold PLACEHOLDER_COUNT which will be over the maximum
            Timber.e("Setting more photos than there are buttons! It seems to be over the max. Ignoring additional photos.");
            photos = photos.subList(0, PLACEHOLDER_COUNT);
        }

        int photosSize = photos.size();
        // Add new buttons if necessary, we always want 1 more than the number of photos since the last button is the add a new photo button
        if (photosSize >= addPhotoButtons.size())
        {
            // Grows the row to hold every photo plus one trailing add slot, capped at MAX_PHOTOS
            // slots in total. Example: 10 slots and 10 photos asks for 10 + 1 - 10 = 1 more slot.
            // Since 10 + 1 exceeds 10, the cap lowers this to 10 - 10 = 0, so every slot ends up
            // holding a photo.
            int newPlaceholderCount = Math.max((photosSize + 1) - addPhotoButtons.size(), 0);
            if ((addPhotoButtons.size() + newPlaceholderCount) > MAX_PHOTOS)
            {
                newPlaceholderCount = MAX_PHOTOS - addPhotoButtons.size();
            }

            for (int i = 0; i < newPlaceholderCount; i++)
            {
                addPhotoButton(getContext());
            }
        }
        // Remove the number of excess buttons
        else if (photosSize < addPhotoButtons.size() && addPhotoButtons.size() > PLACEHOLDER_COUNT)
        {
            int removePlaceholderCount = Math.max((addPhotoButtons.size() - photosSize) - 1, 0);
            for (int i = 0; i < removePlaceholderCount; i++)
            {
                popPhotoButton();
            }
        }

        // Set all buttons to a placeholder state
        for (AddPhotoButton addPhotoButton : addPhotoButtons)
        {
            // Clearing every slot first means slots beyond the new list lose any photo left from
            // an earlier call.
            addPhotoButton.setPlaceholder();
        }

        // Fill the leading buttons with the photos
        ListIterator<Photo> iterator = photos.listIterator();
        while (iterator.hasNext())
        {
            Photo photo = iterator.next();
            // After next, previousIndex is the position of the photo just returned, which is also
            // its slot. The counting above always leaves at least photosSize slots, so get stays
            // in range.
            int index = iterator.previousIndex();
            AddPhotoButton photoButton = addPhotoButtons.get(index);
            // A null entry leaves its slot as a placeholder, while later photos still go to their
            // own positions.
            if (photoButton != null && photo != null)
            {
                photoButton.setPhoto(photo);
            }
        }

        // Set the new add button/the next button after the last set photo
        if (photosSize < addPhotoButtons.size())
        {
            // Example: with 3 photos this is index 3, the fourth slot. With 10 photos in 10 slots
            // there is no such slot.
            firstUnfilledButton = addPhotoButtons.get(photosSize);
        }
        else
        {
            firstUnfilledButton = null;
        }
    }

    /**
     * Turns the clicked slot into its list position. A slot no longer in the list gives -1, and
     * that click is dropped, the same as when no listener is set.
     */
    private void onAddPhotoClick(AddPhotoButton photoButton)
    {
        int index = addPhotoButtons.indexOf(photoButton);
        if (index >= 0 && mListener != null)
        {
            mListener.onAddPhotoClick(index);
        }
    }

    /**
     * Uses the same lookup as onAddPhotoClick, but reports the position as a removal.
     */
    private void onRemovePhotoClick(AddPhotoButton photoButton)
    {
        int index = addPhotoButtons.indexOf(photoButton);
        if (index >= 0 && mListener != null)
        {
            mListener.onRemovePhotoClick(index);
        }
    }


    /**
     * Declared as an inner, non-static class so its click handlers can call the enclosing view's
     * click methods, which look the slot up in addPhotoButtons.
     */
    class AddPhotoButton extends FrameLayout
    {
        @InjectView(R.id.add_photo_button) ImageButton addButton;
        @InjectView(R.id.add_photo_remove_button) ImageButton removeButton;
        @InjectView(R.id.add_photo_thumbnail) RoundedImageView thumbnailView;
        @InjectView(R.id.add_photo_progress) ProgressBar progressBar;

        /**
         * Photo currently shown, kept so that setAnimating(false) can restore the slot. It is null
         * in the placeholder state.
         */
        private Photo mPhoto;


        public AddPhotoButton(Context context)
        {
            this(context, null);
        }

        public AddPhotoButton(Context context, AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public AddPhotoButton(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.view_add_photo_button, this, true);
            ButterKnife.inject(this);

            setClipChildren(false);
            setClipToPadding(false);

            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.setAdjustViewBounds(false);
            thumbnailView.setOval(false);
            thumbnailView.setCornerRadius(ViewUtil.convertDpToPixel(7));

            // A new slot starts empty, with only its add button visible.
            setPlaceholder();
        }

        /**
         * Clears the photo and the thumbnail image so an empty slot keeps no old picture, and
         * shows only the add button.
         */
        public void setPlaceholder()
        {
            mPhoto = null;
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            thumbnailView.setImageDrawable(null);
        }

        /**
         * Swaps the add button for the thumbnail and the remove button. A null photo falls back to
         * setPlaceholder.
         */
        public void setPhoto(Photo photo)
        {
            mPhoto = photo;
            if (photo != null)
            {
                String thumbnailFileName = photo.getThumbnailPath();
                if (!TextUtils.isEmpty(thumbnailFileName))
                {
                    // The thumbnail path is a file name resolved inside the app's private files
                    // directory. If that file cannot be decoded, createFromPath returns null and
                    // the visible thumbnail stays blank.
                    File thumbnailFile = getContext().getFileStreamPath(thumbnailFileName);
                    Drawable thumbnailDrawable = Drawable.createFromPath(thumbnailFile.getAbsolutePath());
                    thumbnailView.setImageDrawable(thumbnailDrawable);
                }
                else
                {
                    // A photo with no thumbnail path still counts as filled, so the blank
                    // thumbnail and the remove button are shown.
                    thumbnailView.setImageDrawable(null);
                }

                addButton.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
            }
            else
            {
                setPlaceholder();
            }
        }

        /**
         * true hides everything except the progress bar. false hides the bar and rebuilds the
         * visible state from mPhoto, so the slot returns to either its thumbnail or its
         * placeholder state.
         */
        public void setAnimating(boolean isAnimating)
        {
            if (isAnimating)
            {
                progressBar.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
                thumbnailView.setVisibility(View.INVISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
                setPhoto(mPhoto);
            }
        }

        /**
         * Each handler passes this slot up so the outer view can turn it into an index.
         */
        @OnClick(R.id.add_photo_button)
        public void onAddClick()
        {
            onAddPhotoClick(this);
        }

        @OnClick(R.id.add_photo_remove_button)
        public void onRemoveClick()
        {
            onRemovePhotoClick(this);
        }
    }
}
