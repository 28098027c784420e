/*
 * Shows a place's accepted payment methods as a row of icons. Each option name from the decorator
 * is mapped to a drawable, and names with no drawable are skipped. The whole row is hidden when
 * the decorator reports no payment options.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.util.ViewUtil;

public class PlaceInfoPaymentOptionsViewHolder extends BaseViewHolder<PlaceDecorator> {
	@InjectView(R.id.place_info_payment_options_container)
	LinearLayout containerView;

	public PlaceInfoPaymentOptionsViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(Context context, PlaceDecorator decorator) {
		if (decorator.hasPaymentOptions()) {
			// Holders are recycled, so icons from a previously bound place are cleared before new
			// ones are added.
			containerView.removeAllViews();

			for (String paymentOption : decorator.getPaymentOptions()) {
				int id = getResourceIdForPaymentOption(paymentOption);
				if (id == -1) {
					continue;
				}

				ImageView paymentOptionView = createPaymentOptionView(context, id, paymentOption);
				containerView.addView(paymentOptionView);
			}

			// Visibility follows hasPaymentOptions rather than the number of icons added, so a
			// list of only unmatched names leaves the row visible with no icons.
			itemView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	private int getResourceIdForPaymentOption(String paymentOption) {
		// Matching is exact and case-sensitive on the whole string, with -1 marking an unmatched
		// name; a null name throws in the string switch.
		switch (paymentOption) {
			case "American Express":
				return R.drawable.payment_option_amex;

			case "Cash":
				return R.drawable.payment_option_cash;

			case "MasterCard":
				return R.drawable.payment_option_mastercard;

			case "Visa":
				return R.drawable.payment_option_visa;

			default:
				return -1;
		}
	}

	private ImageView createPaymentOptionView(Context context, int resourceId, String description) {
		ImageView view = new ImageView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Adds 5 dp of spacing after each icon, converted to pixels as LayoutParams require.
		params.rightMargin = (int) ViewUtil.convertDpToPixel(5);

		view.setImageDrawable(context.getResources().getDrawable(resourceId));
		view.setLayoutParams(params);
		// The option name becomes the icon's content description, giving accessibility services
		// text that the image lacks.
		view.setContentDescription(description);

		return view;
	}
}
