/*
 * Draws a sticky bar with the reviewed place's name, address and current special, opens the place
 * on tap, and recolours the bar as the sticky transition moves. configureView fills the texts and,
 * when the special switches on or off, starts a delayed two-stage fade that swaps which line is
 * shown. mIsAnimatingSpecial is raised while such a fade runs so a later configure does not start
 * another. onDidTransition hands the progress to PlaceInfoBarTransition, which blends each colour
 * between its start and end values and fades the shadow in.
 */
package com.solrolia.carabao.section.review;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.section.core.StickySection;
import com.solrolia.carabao.util.BaseAnimation;
import com.solrolia.carabao.util.ColorFade;
import com.solrolia.carabao.util.IntentHelpers;

public class ReviewPlaceSection extends StickySection {

  @InjectView(R.id.dedicated_review_place_bar) View placeInfoBar;
  @InjectView(R.id.dedicated_review_place_name) TextView placeNameView;
  @InjectView(R.id.dedicated_review_place_address) TextView placeAddressView;
  @InjectView(R.id.dedicated_review_place_special) TextView placeSpecialView;
  @InjectView(R.id.dedicated_review_place_bar_shadow) View placeInfoBarShadow;

  private final ReviewDecorator mDecorator;
  private final PlaceInfoBarTransition mTransition;
  private boolean mIsAnimatingSpecial;

  public ReviewPlaceSection(Context context, ReviewDecorator decorator) {
    super(context, R.layout.view_review_place_info, 0);
    mDecorator = decorator;
    mTransition = new PlaceInfoBarTransition(context);
  }

  /**
   * Before binding, placeInfoBar is null and the superclass height is used. After binding, it is
   * the bar's laid-out height, which stays 0 until layout has run.
   */
  @Override public int getHeight() {
    return placeInfoBar != null ? placeInfoBar.getHeight() : super.getHeight();
  }

  /**
   * Does nothing before the views are bound; INVISIBLE keeps the bar's space, so hiding it does
   * not shift the content.
   */
  public void setVisible(boolean visible) {
    if (placeInfoBar != null) {
      placeInfoBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      placeInfoBarShadow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Hidden when there is no review model or it has no place, the value that onPlaceBarClick reads.
   */
  @Override public boolean isHidden() {
    return mDecorator.getModel() == null || mDecorator.getModel().getPlace() == null;
  }

  @Override public void configureView() {
    setTransitionPosition(getFirstPosition() + 1);
    placeNameView.setText(mDecorator.getPlaceName());
    placeAddressView.setText(mDecorator.getPlaceAddress());
    configureSpecial();
  }

  /**
   * Which line is on screen is judged from visibility: a GONE address means the special is
   * showing, and a GONE special means the address is. A fade starts only when the wanted line is
   * hidden and none is already running, so repeated configures with the same state start nothing.
   */
  private void configureSpecial() {
    SpecialDecorator special = mDecorator.getSpecial();
    if (!special.isActive()) {
      if (placeAddressView.getVisibility() == View.GONE && !mIsAnimatingSpecial) {
        placeInfoBar.startAnimation(new TransitionToAddressAnimation());
      }
    } else {
      // The special's name is refreshed at once, even while it is hidden or fading.
      placeSpecialView.setText(special.getName());
      if (placeSpecialView.getVisibility() == View.GONE && !mIsAnimatingSpecial) {
        placeInfoBar.startAnimation(new TransitionToSpecialAnimation());
      }
    }
  }

  @OnClick(R.id.dedicated_review_place_bar)
  public void onPlaceBarClick() {
    Place place = mDecorator.getModel().getPlace();
    IntentHelpers.startPlaceActivity(mContext, place);
  }

  @Override protected void onDidTransition(float progress) {
    mTransition.onDidTransition(progress);
  }

  /**
   * Colours are read once from resources; the special label moves from white to the same end
   * colour as the address.
   */
  class PlaceInfoBarTransition {

    private final int startBackgroundColor;
    private final int endBackgroundColor;
    private final int startTitleColor;
    private final int endTitleColor;
    private final int startAddressColor;
    private final int endAddressColor;
    private final int startSpecialColor;
    private final int endSpecialColor;

    PlaceInfoBarTransition(Context context) {
      Resources resources = context.getResources();
      startBackgroundColor = resources.getColor(R.color.place_info_start_background);
      endBackgroundColor = resources.getColor(R.color.place_info_end_background);
      startTitleColor = resources.getColor(R.color.place_info_start_title);
      endTitleColor = resources.getColor(R.color.place_info_end_title);
      startAddressColor = resources.getColor(R.color.place_info_start_address);
      endAddressColor = resources.getColor(R.color.place_info_end_address);
      startSpecialColor = resources.getColor(R.color.white);
      endSpecialColor = resources.getColor(R.color.place_info_end_address);
    }

    /**
     * Progress at or below 0 pins the start colours with no shadow, and 1 or more pins the end
     * colours with a full shadow. Values between blend each pair, so at 0.5 the shadow alpha is
     * 0.5 and each colour is fadeBetween(start, end, 0.5). A NaN progress fails both comparisons
     * and lands in the end branch.
     */
    void onDidTransition(float progress) {
      if (progress <= 0f) {
        placeInfoBar.setBackgroundColor(startBackgroundColor);
        placeNameView.setTextColor(startTitleColor);
        placeAddressView.setTextColor(startAddressColor);
        placeSpecialView.setTextColor(startSpecialColor);
        placeInfoBarShadow.setAlpha(0f);
      } else if (progress > 0f && progress < 1f) {
        placeInfoBar.setBackgroundColor(ColorFade.fadeBetween(
            startBackgroundColor, endBackgroundColor, progress));
        placeNameView.setTextColor(ColorFade.fadeBetween(
            startTitleColor, endTitleColor, progress));
        placeAddressView.setTextColor(ColorFade.fadeBetween(
            startAddressColor, endAddressColor, progress));
        placeSpecialView.setTextColor(ColorFade.fadeBetween(
            startSpecialColor, endSpecialColor, progress));
        placeInfoBarShadow.setAlpha(progress);
      } else {
        placeInfoBar.setBackgroundColor(endBackgroundColor);
        placeNameView.setTextColor(endTitleColor);
        placeAddressView.setTextColor(endAddressColor);
        placeSpecialView.setTextColor(endSpecialColor);
        placeInfoBarShadow.setAlpha(1f);
      }
    }
  }

  /**
   * Fades the special out and then the address in. After a 1350 ms start delay, the special fades
   * over 300 ms; a second 300 ms animation on the bar then fades the address in, after which the
   * special is GONE and the flag is cleared.
   */
  class TransitionToAddressAnimation extends BaseAnimation {

    public TransitionToAddressAnimation() {
      setDuration(300L);
      setStartOffset(1350L);
    }

    @Override protected void before() {
      // Raised before any view changes so configureSpecial will not start a competing fade; both
      // lines are made visible so they can cross over, with the address starting transparent.
      mIsAnimatingSpecial = true;
      placeSpecialView.setAlpha(1f);
      placeSpecialView.setVisibility(View.VISIBLE);
      placeAddressView.setVisibility(View.VISIBLE);
      placeAddressView.setAlpha(0f);
    }

    @Override protected void animate(float interpolatedTime) {
      applyInterpolatedAlpha(placeSpecialView, interpolatedTime, false);
    }

    @Override protected void after() {
      // Chained from after() so the address fades only once the special's fade has ended; starting
      // it on placeInfoBar replaces the finished animation there.
      placeInfoBar.startAnimation(new BaseAnimation(300L) {

        @Override protected void before() { }

        @Override protected void animate(float interpolatedTime) {
          applyInterpolatedAlpha(placeAddressView, interpolatedTime, true);
        }

        @Override protected void after() {
          // Only now is the special taken out of the layout and the flag cleared, so a configure
          // during either stage still sees a fade in progress.
          placeSpecialView.setVisibility(View.GONE);
          mIsAnimatingSpecial = false;
        }
      });
    }
  }

  /**
   * Mirror of the address transition, with the same 1350 ms delay and 300 ms stages. It fades the
   * address out and the special in, then sets the address to GONE.
   */
  class TransitionToSpecialAnimation extends BaseAnimation {

    public TransitionToSpecialAnimation() {
      setDuration(300L);
      setStartOffset(1350L);
    }

    @Override protected void before() {
      mIsAnimatingSpecial = true;
      // The special starts transparent and the address opaque, matching what was on screen before
      // the swap.
      placeSpecialView.setAlpha(0f);
      placeSpecialView.setVisibility(View.VISIBLE);
      placeAddressView.setVisibility(View.VISIBLE);
      placeAddressView.setAlpha(1f);
    }

    @Override protected void animate(float interpolatedTime) {
      applyInterpolatedAlpha(placeAddressView, interpolatedTime, false);
    }

    @Override protected void after() {
      placeInfoBar.startAnimation(new BaseAnimation(300L) {

        @Override protected void before() { }

        @Override protected void animate(float interpolatedTime) {
          applyInterpolatedAlpha(placeSpecialView, interpolatedTime, true);
        }

        @Override protected void after() {
          placeAddressView.setVisibility(View.GONE);
          mIsAnimatingSpecial = false;
        }
      });
    }
  }
}
