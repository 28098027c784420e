/*
 * Shows a PlacesController's places as Section rows, each bound from one shared PlaceDecorator
 * that is pointed at the row's place before the holder reads from it. A row tap goes to an
 * optional PlacesSectionListener or, if none is set, opens the place screen through IntentHelpers.
 * A tap on the special view reaches onItemViewClick by view id and opens the special screen, which
 * needs a GuestManager. Subclasses supply the holder for the inflated layout, and bind checks
 * every optional holder view for null, so layouts may leave them out.
 */
package com.solrolia.carabao.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.PlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.ImageLoader;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.FaceMashView;

import timber.log.Timber;

public abstract class BasePlacesSection<VH extends BasePlacesSection.ViewHolder> extends Section<VH> {

    private final PlacesController mController;
    private final PlaceDecorator mDecorator;
    private final GuestManager mGuestManager;
    @LayoutRes
    private final int mLayoutResId;
    /**
     * Not final and may stay null; it can be set at any time, and while it is null, row taps fall
     * back to the place screen.
     */
    private PlacesSectionListener mListener;

    public BasePlacesSection(Context context, PlacesController controller, PlaceDecorator decorator, GuestManager guestManager, @LayoutRes int layoutResId) {
        super(context);
        mController = controller;
        mDecorator = decorator;
        mGuestManager = guestManager;
        mLayoutResId = layoutResId;
    }

    public void setListener(PlacesSectionListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null controller counts as an empty section, giving zero rows.
        return mController != null ? mController.size() : 0;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent supplies layout params but the caller
        // adds the view.
        View v = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return onCreateViewHolderForView(v);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position, int viewType) {
        Place model = mController.get(position);
        mDecorator.setModel(model);
        // Labels the row with the place id, e.g. id 7 gives "Place 7".
        viewHolder.itemView.setContentDescription(String.format("Place %s", Long.toString(model.getId())));
        viewHolder.bind(mContext, mDecorator);
    }

    @Override
    public void onItemClick(VH viewHolder, int position, int viewType) {
        Place place = mController.get(position);
        // A position with no place ignores the tap.
        if (place != null) {
            if (mListener != null) {
                mListener.onPlaceItemClick(place);
            } else {
                IntentHelpers.startPlaceActivity(mContext, place);
            }
        }
    }

    @Override
    public void onItemViewClick(VH viewHolder, int position, int viewType, @IdRes int resId) {
        Place place = mController.get(position);
        // The holder also reports taps on the sources view here, but only the special view's id
        // has a branch, so a sources tap does nothing at this level.
        if (place == null) return;

        if (resId == R.id.place_special) {
            Special special = place.getSpecial();
            onPlaceSpecialClick(place, special);
        }
    }

    private void onPlaceSpecialClick(Place place, Special special) {
        // Without a GuestManager, the special screen cannot be started, and only a warning is
        // logged.
        if (mGuestManager != null) {
            IntentHelpers.startPlaceSpecialActivity(mContext, mGuestManager, place, special);
        } else {
            Timber.w("Unable to view place special. Guest manager not set. Was that intentional?");
        }
    }

    protected abstract VH onCreateViewHolderForView(View view);

    /**
     * Lets a host handle row taps itself instead of the default place screen.
     */
    public interface PlacesSectionListener {

        void onPlaceItemClick(Place place);

    }

    public static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.place_category_icon)
        protected ImageView categoryIconView;
        @InjectView(R.id.place_name)
        protected TextView nameView;
        @Optional
        @InjectView(R.id.place_category_name)
        protected TextView categoryNameView;
        @Optional
        @InjectView(R.id.place_rating)
        protected RatingBar ratingBar;
        @InjectView(R.id.place_distance)
        protected TextView distanceView;
        @InjectView(R.id.place_address)
        protected TextView addressView;
        @InjectView(R.id.place_list_item)
        protected ViewGroup itemView;
        @Optional
        @InjectView(R.id.place_flag)
        protected ImageView flagView;
        @Optional
        @InjectView(R.id.place_special)
        protected TextView specialView;
        @Optional
        @InjectView(R.id.place_sources)
        protected FaceMashView sourcesView;

        public ViewHolder(Section section, View view) {
            super(section, view);
        }

        @OnClick(R.id.place_special)
        @Optional
        public void onSpecialClick() {
            onItemViewClick(R.id.place_special);
        }

        @OnClick(R.id.place_sources)
        @Optional
        public void onSourcesClick() {
            onItemViewClick(R.id.place_sources);
        }

        /**
         * The required views (icon, name, distance, address) are always set. Each optional view is
         * touched only when the layout provided it.
         */
        public void bind(Context context, PlaceDecorator decorator) {
            bindCategoryIcon(context, decorator);

            if (flagView != null) {
                bindFlagView(context, decorator);
            }

            nameView.setText(decorator.getName());
            distanceView.setText(decorator.getFormattedDistance());
            addressView.setText(decorator.getAddress());

            if (categoryNameView != null) {
                categoryNameView.setText(decorator.getCategoryName());
            }

            if (ratingBar != null) {
                ratingBar.setRating(decorator.getRoundedRating());
            }

            if (specialView != null) {
                bindSpecialView(context, decorator);
            }

            if (sourcesView != null) {
                bindSourcesView(context, decorator);
            }
        }

        private void bindCategoryIcon(Context context, PlaceDecorator decorator) {
            Drawable categoryIcon = decorator.getCategoryIcon();
            // A decorator-supplied drawable is used directly. Otherwise the icon is loaded from
            // the category icon URL through ImageLoader, with a category placeholder drawable
            // passed along.
            if (categoryIcon != null) {
                categoryIconView.setImageDrawable(categoryIcon);
            } else {
                String iconUrl = decorator.getCategoryIconUrl();
                Drawable placeholder = context.getResources().getDrawable(R.drawable.category_placeholder);
                ImageLoader.getInstance().loadImageIntoView(context, categoryIconView, iconUrl, placeholder);
            }
        }

        private void bindFlagView(Context context, PlaceDecorator decorator) {
            Drawable flagDrawable = decorator.getFlagIcon();
            // Visibility is set in both branches, so a recycled row does not keep a previous
            // place's flag.
            if (flagDrawable != null) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageDrawable(flagDrawable);
            } else {
                flagView.setVisibility(View.GONE);
            }
        }

        private void bindSpecialView(Context context, PlaceDecorator decorator) {
            SpecialDecorator special = decorator.getSpecial();
            // Only an active special is shown, using its decorated name; otherwise the view is
            // hidden.
            if (special.isActive()) {
                specialView.setVisibility(View.VISIBLE);
                specialView.setText(special.getDecoratedName());
            } else {
                specialView.setVisibility(View.GONE);
            }
        }

        private void bindSourcesView(Context context, PlaceDecorator decorator) {
            // The title and user faces are filled in only when the place has visited sources;
            // otherwise the whole view is hidden.
            if (decorator.hasVisitedSources()) {
                sourcesView.setVisibility(View.VISIBLE);
                sourcesView.setTitle(decorator.getVisitedSourcesDescription());
                sourcesView.setUsers(context, decorator.getVisitedSources());
            } else {
                sourcesView.setVisibility(View.GONE);
            }
        }

    }

}
