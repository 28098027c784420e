/*
 * Binds the graph and description views of UserInfluenceDetailSection by id through the
 * ButterKnife finder, which fails with the quoted field name if either is absent. reset clears
 * both so the section releases them.
 */
package com.solrolia.carabao.section.influence;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.InfluenceGraphView;
import com.solrolia.carabao.widget.TextileView;

public class UserInfluenceDetailSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserInfluenceDetailSection target, Object source) {
    target.graphView = (InfluenceGraphView) finder.findRequiredView(source, R.id.user_influence_detail_graph, "field 'graphView'");
    target.descriptionView = (TextileView) finder.findRequiredView(source, R.id.user_influence_detail_description, "field 'descriptionView'");
  }

  public static void reset(UserInfluenceDetailSection target) {
    target.graphView = null;
    target.descriptionView = null;
  }
}
