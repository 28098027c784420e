/*
 * Shows a user's credited places as rows and opens a place's screen when a row is tapped. The row
 * count and items come from CreditedPlacesController. For each row the shared PlaceDecorator is
 * pointed at that row's place, and the ViewHolder then reads the name, category and icon from it.
 * The score becomes a pluralized credits label. Because one decorator serves every row, setModel
 * has to run before any of its getters in onBindViewHolder.
 */
package com.solrolia.carabao.section.influence;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CreditedPlacesController;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.model.CreditedPlace;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.ImageLoader;
import com.solrolia.carabao.util.IntentHelpers;

public class UserInfluenceCreditedPlacesSection extends Section<UserInfluenceCreditedPlacesSection.ViewHolder> {

    private final CreditedPlacesController mController;
    private final PlaceDecorator mDecorator;

    public UserInfluenceCreditedPlacesSection(Context context, CreditedPlacesController controller, PlaceDecorator decorator) {
        super(context);
        mController = controller;
        mDecorator = decorator;
    }

    @Override
    public int getItemCount() {
        // A null controller counts as an empty list rather than failing.
        return mController != null ? mController.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.list_item_credited_place, parent, false);
        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, int viewType) {
        CreditedPlace creditedPlace = mController.get(position);

        // The decorator still holds the previous row's place until it is re-pointed here.
        mDecorator.setModel(creditedPlace.getPlace());

        viewHolder.bindCategoryIcon(mContext, mDecorator);
        viewHolder.nameView.setText(mDecorator.getName());
        viewHolder.categoryNameView.setText(mDecorator.getCategoryName());

        Resources res = mContext.getResources();
        int count = creditedPlace.getScore();
        // The score is both the plural selector and the format argument. For example, a score of 1
        // picks the "one" form and a score of 5 picks the "other" form, filled in with 5.
        String credits = res.getQuantityString(R.plurals.user_influence_credits, count, count);
        viewHolder.creditsCountView.setText(credits);
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, int position, int viewType) {
        CreditedPlace creditedPlace = mController.get(position);
        // A missing item gives a null place, which is passed to startPlaceActivity as it is.
        Place place = creditedPlace != null ? creditedPlace.getPlace() : null;

        IntentHelpers.startPlaceActivity(mContext, place);
    }

    /**
     * Row holder whose four view fields ButterKnife fills from the ids in the annotations.
     */
    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.place_category_icon) ImageView categoryIconView;
        @InjectView(R.id.place_name) TextView nameView;
        @InjectView(R.id.place_category_name) TextView categoryNameView;
        @InjectView(R.id.place_credits_count) TextView creditsCountView;

        ViewHolder(Section section, View view) {
            super(section, view);
        }

        /**
         * Uses the decorator's ready drawable when it has one. Otherwise it hands the icon URL and
         * the category placeholder drawable to ImageLoader to fill the icon view.
         */
        private void bindCategoryIcon(Context context, PlaceDecorator decorator) {
            Drawable icon = decorator.getCategoryIcon();

            if (icon != null) {
                this.categoryIconView.setImageDrawable(icon);
            } else {
                String iconUrl = decorator.getCategoryIconUrl();
                Resources res = context.getResources();
                Drawable placeholder = res.getDrawable(R.drawable.category_placeholder);

                ImageLoader.getInstance().loadImageIntoView(
                        context, this.categoryIconView, iconUrl, placeholder);
            }
        }
    }
}
