/*
 * Binds CreateListSection's container and text field, and wires the field's editor-action and
 * focus-change events to the section's own methods. The field is looked up once and used three
 * ways: stored as createField, given an editor-action listener that forwards actionId and event,
 * and given a focus listener that forwards hasFocus. reset nulls the two fields but leaves the
 * listeners on the view.
 */
package com.solrolia.carabao.section.list;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.CarabaoEditText;

public class CreateListSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreateListSection target, Object source) {
    target.containerView = (ViewGroup) finder.findRequiredView(source, R.id.create_list_container, "field 'containerView'");
    View view;
    view = finder.findRequiredView(source, R.id.create_list_field, "field 'createField', method 'onEditorAction', and method 'onFocusChanged'");
    target.createField = (CarabaoEditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
          return target.onEditorAction(actionId, event);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        public void onFocusChange(View focusedView, boolean hasFocus) {
          target.onFocusChanged(hasFocus);
        }
      });
  }

  public static void reset(CreateListSection target) {
    target.containerView = null;
    target.createField = null;
  }
}
