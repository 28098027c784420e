/*
 * Binds PlaceSpecialSection's bar views: inject looks up the name text, colour strip and divider,
 * and sends clicks on the whole bar to onSpecialClick through a debouncing listener. reset nulls
 * only the three view fields.
 */
package com.solrolia.carabao.section.place;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;

public class PlaceSpecialSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlaceSpecialSection target, Object source) {
    target.nameView = (TextView) finder.findRequiredView(source, R.id.place_special_name, "field 'nameView'");
    target.colorsView = finder.findRequiredView(source, R.id.place_special_colors, "field 'colorsView'");
    target.dividerView = finder.findRequiredView(source, R.id.place_special_divider, "field 'dividerView'");
    // The bar view itself is not kept in a field; only its click listener links it to the target,
    // and reset does not remove that listener.
    finder.findRequiredView(source, R.id.place_special, "method 'onSpecialClick'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onSpecialClick();
        }
      });
  }

  public static void reset(PlaceSpecialSection target) {
    target.nameView = null;
    target.colorsView = null;
    target.dividerView = null;
  }
}
