/*
 * Looks up the name text and the face-mash view of a suggested-users-list row and stores them on
 * the holder; reset sets both back to null.
 */
package com.solrolia.carabao.section.user;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.FaceMashView;

/**
 * Injects the views of a {@link SuggestedUsersListsSection.ViewHolder}.
 */
public class SuggestedUsersListsSection$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SuggestedUsersListsSection.ViewHolder target, final Object source) {
    target.nameView = (TextView) finder.findRequiredView(source, R.id.suggested_users_list_name, "field 'nameView'");
    target.facesView = (FaceMashView) finder.findRequiredView(source, R.id.suggested_users_faces, "field 'facesView'");
  }

  public static void reset(SuggestedUsersListsSection.ViewHolder target) {
    target.nameView = null;
    target.facesView = null;
  }
}
