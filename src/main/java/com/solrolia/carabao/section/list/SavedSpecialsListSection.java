/*
 * Renders one list row that shows how many saved specials are running right now, and opens the
 * saved-specials screen when tapped. configureView counts them by querying the default Realm for
 * saved specials whose special has started and not yet ended. It then filters the results again
 * with SpecialUtil and writes the capped count into the injected views. The injected fields must
 * be bound before configureView runs.
 */
package com.solrolia.carabao.section.list;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.ListSavedSpecialsActivity;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.NetworkClock;
import com.solrolia.carabao.util.SpecialUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SavedSpecialsListSection extends SimpleSection {

    @InjectView(R.id.list_item_list) ViewGroup itemView;
    @InjectView(R.id.list_item_list_name) TextView nameView;
    @InjectView(R.id.list_item_list_count) TextView countView;

    public SavedSpecialsListSection(Context context) {
        super(context, R.layout.list_item_list);
    }

    /**
     * Returns an empty list while the network clock has no time, so the row shows 0 rather than
     * comparing against an unknown now. The query window is startAt <= now < endAt.
     */
    private List<SavedSpecial> getRunningSavedSpecials() {
        Date now = NetworkClock.date();
        if (now == null) {
            return Collections.emptyList();
        }
        return DatabaseContext.getDefaultRealm().where(SavedSpecial.class)
                .lessThanOrEqualTo("special.startAt", now)
                .greaterThan("special.endAt", now)
                .findAll();
    }

    private int getSavedSpecialsCount() {
        int total = 0;
        // Each result already passed the date query; only those that also pass isSpecialActive are
        // counted.
        for (SavedSpecial saved : getRunningSavedSpecials()) {
            if (SpecialUtil.isSpecialActive(saved.getSpecial())) {
                total++;
            }
        }
        return total;
    }

    @Override
    public void configureView() {
        int count = getSavedSpecialsCount();
        itemView.setContentDescription(mContext.getString(R.string.special_saved_list_title));
        nameView.setText(R.string.special_saved_list_title);
        // Caps the shown number at 999. For example, 1500 running specials display as 999, while
        // 42 displays as 42.
        countView.setText(String.format("%d", (count > 999) ? 999 : count));
    }

    @Override
    public void onItemClick(final Section.ViewHolder holder, int position, int section) {
        Intent intent = new Intent(mContext, ListSavedSpecialsActivity.class);
        mContext.startActivity(intent);
    }
}
