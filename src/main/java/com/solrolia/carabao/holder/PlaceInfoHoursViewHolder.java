/*
 * Renders a week of opening hours as seven rows, ordered from the locale's first day of the week.
 * The whole row is hidden when the decorator has no hours or the place is open all day. Otherwise
 * each injected day block gets a localized weekday name and that day's formatted hours range.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.BusinessHoursDecorator;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class PlaceInfoHoursViewHolder extends BaseViewHolder<BusinessHoursDecorator> {
	@InjectView(R.id.place_info_hours_day_block_0)
	ViewGroup dayBlock0View;
	@InjectView(R.id.place_info_hours_day_block_1)
	ViewGroup dayBlock1View;
	@InjectView(R.id.place_info_hours_day_block_2)
	ViewGroup dayBlock2View;
	@InjectView(R.id.place_info_hours_day_block_3)
	ViewGroup dayBlock3View;
	@InjectView(R.id.place_info_hours_day_block_4)
	ViewGroup dayBlock4View;
	@InjectView(R.id.place_info_hours_day_block_5)
	ViewGroup dayBlock5View;
	@InjectView(R.id.place_info_hours_day_block_6)
	ViewGroup dayBlock6View;
	/**
	 * Built after the base constructor has injected the day blocks, since subclass field
	 * initializers run after super(); giving the dayBlock fields initializers of their own would
	 * reset them to null before this array reads them.
	 */
	private final ViewGroup[] dayViews = new ViewGroup[] {
			dayBlock0View,
			dayBlock1View,
			dayBlock2View,
			dayBlock3View,
			dayBlock4View,
			dayBlock5View,
			dayBlock6View,
	};

	public PlaceInfoHoursViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Context context, BusinessHoursDecorator decorator) {
		if (decorator.hasHours() && !decorator.isAllDay()) {
			// Both branches set visibility because the holder is recycled across places.
			itemView.setVisibility(View.VISIBLE);
			bindDayBlocks(context, decorator);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	private void bindDayBlocks(Context context, BusinessHoursDecorator decorator) {
		Locale locale = context.getResources().getConfiguration().locale;
		Calendar calendar = Calendar.getInstance(locale);
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
		// getWeekdays is indexed by the Calendar day constants 1 to 7, so index 0 is never read
		// here.
		String[] weekdays = symbols.getWeekdays();

		// Calendar days are 1-based; start from the locale's first day of the week.
		int startDay = calendar.getFirstDayOfWeek();

		for (int i = 0; i < 7; i++) {
			// Example: a Monday-first locale gives startDay 2, so i 0 to 5 map to days 2 to 7, and
			// i 6 gives 8, wrapped to 1 (Sunday) in the last block.
			int day = i + startDay;

			// Wrap around to the start of the week
			if (day > 7) {
				day -= 7;
			}

			bindDayBlock(dayViews[i], weekdays[day], day, decorator);
		}
	}

	private void bindDayBlock(ViewGroup view, String weekday, int dayOfWeek, BusinessHoursDecorator decorator) {
		TextView dayView = (TextView) view.findViewById(R.id.place_info_hours_day);
		TextView hoursView = (TextView) view.findViewById(R.id.place_info_hours_day_hours);

		dayView.setText(weekday);
		// The Calendar day number, not the block position, picks the hours, so names and hours
		// stay matched whatever the first day is.
		hoursView.setText(decorator.getFormattedHoursRange(dayOfWeek));
	}
}
