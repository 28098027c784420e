/*
 * Fills the place summary row from a PlaceDecorator, setting name, address, category and hours
 * status as text, with a closed marker image shown only when the place is closed.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;

public class PlaceInfoDetailsViewHolder extends BaseViewHolder<PlaceDecorator> {
	@InjectView(R.id.place_profile_name)
	TextView nameView;
	@InjectView(R.id.place_profile_address)
	TextView addressView;
	@InjectView(R.id.place_profile_category)
	TextView categoryView;
	@InjectView(R.id.place_profile_hours_status)
	TextView hoursStatusView;
	@InjectView(R.id.place_profile_closed)
	ImageView closedView;

	public PlaceInfoDetailsViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Context context, PlaceDecorator decorator) {
		nameView.setText(decorator.getName());
		addressView.setText(decorator.getAddress());
		categoryView.setText(decorator.getCategoryName());
		hoursStatusView.setText(decorator.getFormattedHoursStatus());

		// Visibility is judged from the text after setText, so a null or empty hours status hides
		// the line.
		hoursStatusView.setVisibility(!TextUtils.isEmpty(hoursStatusView.getText())
				? View.VISIBLE : View.GONE);

		closedView.setVisibility(decorator.isClosed() ? View.VISIBLE : View.GONE);
	}
}
