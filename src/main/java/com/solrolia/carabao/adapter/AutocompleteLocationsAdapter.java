/*
 * Feeds a list of location suggestions that always starts with a fixed row for the default or
 * current location. Row 0 has no model and shows only the default text. Each later row maps to
 * controller entry position minus one and shows that location's name, with the first word-start
 * match of the controller's prefix set in a highlight typeface. Both kinds of row reuse one layout
 * holding two text views and switch which one is visible.
 */
package com.solrolia.carabao.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.AutocompleteLocationsController;
import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.util.CustomTypefaceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutocompleteLocationsAdapter extends BaseAdapter {

    private final Context mContext;
    private final AutocompleteLocationsController mController;
    private CharSequence mDefaultLocation;
    /**
     * One span instance, built once from the demi font asset and set on every highlighted row.
     */
    private final CustomTypefaceSpan mHighlightSpan;

    public AutocompleteLocationsAdapter(Context context, AutocompleteLocationsController controller) {
        mContext = context;
        mController = controller;

        mHighlightSpan = new CustomTypefaceSpan(Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_demi)));
    }

    public void setDefaultLocation(CharSequence defaultLocation) {
        mDefaultLocation = defaultLocation;
        notifyDataSetChanged();
    }

    // region BaseAdapter

    @Override
    public int getCount() {
        int count = mController != null ? mController.size() : 0;
        // Even with a null controller the list keeps its current-location row; for example 3
        // suggestions give 4 rows.
        return count + 1; // Add 1 for the current location row.
    }

    @Override
    public AutocompleteLocation getItem(int position) {
        // No model for the current location row.
        if (position == 0) return null;
        // Shifts by one to skip the current-location row, so position 1 is controller entry 0.
        return mController != null ? mController.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag set below.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_location,
                    parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Both kinds of row share list_item_location, so each bind sets the visibility of both
        // views; otherwise a recycled row could still show the other kind's view.
        if (position == 0) {
            bindCurrentLocationView(viewHolder);
        } else {
            bindLocationView(viewHolder, position);
        }

        return convertView;
    }

    // endregion

    public CharSequence getDefaultLocation() {
        // Falls back to the current_location string when no default has been set, or when it was
        // set to null.
        return mDefaultLocation != null
                ? mDefaultLocation
                : mContext.getString(R.string.current_location);
    }

    private void bindCurrentLocationView(ViewHolder viewHolder) {
        viewHolder.currentView.setText(getDefaultLocation());
        viewHolder.currentView.setVisibility(View.VISIBLE);
        viewHolder.nameView.setVisibility(View.GONE);
    }

    private void bindLocationView(ViewHolder viewHolder, int position) {
        AutocompleteLocation item = getItem(position);
        String prefix = mController.getPrefix();
        String name = item.getName();

        viewHolder.currentView.setVisibility(View.GONE);
        viewHolder.nameView.setVisibility(View.VISIBLE);

        // A null or empty prefix shows the plain name with no span.
        if (prefix != null && prefix.length() > 0) {
            viewHolder.nameView.setText(buildHighlightedString(name, prefix));
        } else {
            viewHolder.nameView.setText(name);
        }
    }

    private Spannable buildHighlightedString(String string, String match) {
        // Pattern.quote makes the prefix match literally and \b anchors it at a word start,
        // ignoring case. For example, prefix "san" in "Port San Luis" highlights characters 5 to
        // 8, while "Pisano" gets no match because its "san" is preceded by a letter.
        Matcher m = Pattern.compile("\\b(" + Pattern.quote(match) + ")", Pattern.CASE_INSENSITIVE)
                .matcher(string);
        Spannable spannable = new SpannableString(string);
        if (m.find()) {
            // Only the first match is highlighted, and a zero-length match adds no span.
            int l = m.end() - m.start();
            if (l > 0) {
                spannable.setSpan(mHighlightSpan, m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    // region Helper Classes

    static class ViewHolder {
        @InjectView(R.id.list_item_location_current_name)
        TextView currentView;
        @InjectView(R.id.list_item_location_name)
        TextView nameView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    // endregion
}
