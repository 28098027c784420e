/*
 * Fills a menu item row from its decorator: the name always, and the description and options lines
 * only when the decorator has them, collapsing each absent line with GONE.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.MenuItemDecorator;

public class MenuItemViewHolder extends BaseViewHolder<MenuItemDecorator> {
	@InjectView(R.id.menu_item_title)
	TextView titleView;
	@InjectView(R.id.menu_item_description)
	TextView descriptionView;
	@InjectView(R.id.menu_item_options)
	TextView optionsView;

	public MenuItemViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Context context, MenuItemDecorator decorator) {
		titleView.setText(decorator.getName());

		// Visibility is set in both branches because a recycled holder may still carry the
		// previous item's state.
		if (decorator.hasDescription()) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(decorator.getDescription());
		} else {
			descriptionView.setVisibility(View.GONE);
		}

		if (decorator.hasOptions()) {
			optionsView.setVisibility(View.VISIBLE);
			optionsView.setText(decorator.getFormattedOptions());
		} else {
			optionsView.setVisibility(View.GONE);
		}
	}
}
