/*
 * Lists badges in a recycler section, one row per item held by the BadgesController. Each row is
 * inflated from list_item_badge. Binding points the shared BadgeDecorator at the badge for that
 * position before the holder copies the icon, the name and the Textile-formatted description into
 * its views. Tapping a row opens that badge's screen.
 */
package com.solrolia.carabao.section.badge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.BadgesController;
import com.solrolia.carabao.decorator.BadgeDecorator;
import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.widget.BadgeImageView;
import com.solrolia.carabao.widget.TextileView;

import java.util.Locale;

public class BadgesSection extends Section<BadgesSection.ViewHolder> {

    private final BadgesController mController;
    /**
     * A single decorator serves every row; it is re-pointed on each bind, so its model belongs to
     * whichever row was bound last.
     */
    private final BadgeDecorator mDecorator;

    public BadgesSection(Context context, BadgesController controller, BadgeDecorator decorator) {
        super(context);

        mController = controller;
        mDecorator = decorator;
    }

    @Override
    public int getItemCount() {

        // A missing controller yields zero rows, so no bind or click call reaches mController.get
        // while it is null.
        return mController != null ? mController.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_badge, parent, false);

        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int animationOffset) {

        final Badge badge = mController.get(position);
        mDecorator.setModel(badge);
        holder.bind(mContext, mDecorator);
    }

    @Override
    public void onItemClick(ViewHolder holder, int position, int animationOffset) {

        final Badge badge = mController.get(position);
        IntentHelpers.startBadgeActivity(mContext, badge);
    }

    /**
     * All three views are required by the layout, so bind uses them without null checks.
     */
    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.list_item_badge_icon)
        BadgeImageView iconView;

        @InjectView(R.id.list_item_badge_name)
        TextView nameView;

        @InjectView(R.id.list_item_badge_description)
        TextileView descriptionView;

        ViewHolder(Section section, View view) {
            super(section, view);
        }

        void bind(Context context, BadgeDecorator decorator) {
            // Locale.US keeps the label, for example "Badge 7" for id 7, independent of the device
            // locale. The id is read from the decorator's model.
            itemView.setContentDescription(String.format(Locale.US, "Badge %s", Long.toString(decorator.getModel().getId())));
            iconView.setBadge(context, decorator);
            nameView.setText(decorator.getName());
            descriptionView.setTextile(decorator.getDescription());
        }
    }
}
