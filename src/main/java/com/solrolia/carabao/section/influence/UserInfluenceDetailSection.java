/*
 * Shows one user's influence detail in the view_user_influence_detail layout: a graph set to the
 * decorator's score and a textile-formatted description, both taken from UserInfluenceDecorator.
 */
package com.solrolia.carabao.section.influence;

import android.content.Context;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.UserInfluenceDecorator;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.widget.InfluenceGraphView;
import com.solrolia.carabao.widget.TextileView;

public class UserInfluenceDetailSection extends SimpleSection {

    @InjectView(R.id.user_influence_detail_graph) InfluenceGraphView graphView;
    @InjectView(R.id.user_influence_detail_description) TextileView descriptionView;
    private final UserInfluenceDecorator mDecorator;

    public UserInfluenceDetailSection(Context context, UserInfluenceDecorator decorator) {
        super(context, R.layout.view_user_influence_detail);
        mDecorator = decorator;
    }

    /**
     * Uses the injected graphView and descriptionView, so both must already be bound from the
     * layout when this runs.
     */
    @Override
    public void configureView() {
        graphView.setScore(mDecorator.getScore());
        descriptionView.setTextile(mDecorator.getDescription());
    }
}
