/*
 * Shows a place's name, address, category, hours status and a closed marker. Every value is read
 * from the PlaceDecorator each time configureView runs, and the injected views must be bound
 * before that.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.section.core.SimpleSection;

public class PlaceDetailSection extends SimpleSection {

    private final PlaceDecorator mDecorator;

    @InjectView(R.id.place_profile_name) TextView nameView;
    @InjectView(R.id.place_profile_address) TextView addressView;
    @InjectView(R.id.place_profile_category) TextView categoryView;
    @InjectView(R.id.place_profile_hours_status) TextView hoursStatusView;
    @InjectView(R.id.place_profile_closed) ImageView closedView;

    public PlaceDetailSection(Context context, PlaceDecorator decorator) {
        super(context, R.layout.view_place_details);
        mDecorator = decorator;
    }

    @Override
    public void configureView() {
        nameView.setText(mDecorator.getName());
        addressView.setText(mDecorator.getAddress());
        categoryView.setText(mDecorator.getCategoryName());

        // Configure hours status view
        hoursStatusView.setText(mDecorator.getFormattedHoursStatus());

        // Visibility follows the text actually set on the view, so a null or empty formatted
        // status hides the line with GONE instead of leaving an empty gap.
        boolean hasHoursStatus = !TextUtils.isEmpty(hoursStatusView.getText());
        hoursStatusView.setVisibility(hasHoursStatus ? View.VISIBLE : View.GONE);
        // The closed marker follows isClosed alone, independent of the hours text.
        closedView.setVisibility(mDecorator.isClosed() ? View.VISIBLE : View.GONE);
    }
}
