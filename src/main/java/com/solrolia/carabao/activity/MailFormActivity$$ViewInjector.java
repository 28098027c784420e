package com.solrolia.carabao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;

/**
 * Binds the three form views. Subclass injectors call this first, so every layout of a mail form
 * needs all three ids.
 */
public class MailFormActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MailFormActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mail_form_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mail_form_subtitle, "field 'subtitleView'");
    target.subtitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mail_form_content, "field 'contentField'");
    target.contentField = (EditText) view;
  }

  public static void reset(MailFormActivity target) {
    target.titleView = null;
    target.subtitleView = null;
    target.contentField = null;
  }
}
