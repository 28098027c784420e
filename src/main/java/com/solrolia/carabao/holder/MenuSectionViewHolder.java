/*
 * Shows a menu section header by writing the decorator's name into the one title view injected by
 * the base holder's constructor.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.MenuSectionDecorator;

public class MenuSectionViewHolder extends BaseViewHolder<MenuSectionDecorator> {
	@InjectView(R.id.menu_section_title)
	TextView titleView;

	public MenuSectionViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Context context, MenuSectionDecorator decorator) {
		titleView.setText(decorator.getName());
	}
}
