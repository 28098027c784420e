/*
 * Shows a place's formatted price range in a list row and hides the whole row when the place has
 * none; PlaceInfoPriceRangeViewHolder$$ViewInjector.inject fills priceRangeView.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;

public class PlaceInfoPriceRangeViewHolder extends BaseViewHolder<PlaceDecorator> {
    @InjectView(R.id.place_info_price_range_value) TextView priceRangeView;

    public PlaceInfoPriceRangeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, PlaceDecorator place) {
        // Visibility is set on both branches because the same holder can be bound again to a
        // different place.
        if (place.hasPriceRange()) {
            itemView.setVisibility(View.VISIBLE);
            priceRangeView.setText(place.getFormattedPriceRange());
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
