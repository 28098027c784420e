/*
 * Renders a sticky bar for a place's special that shows the special's name, opens the special's
 * screen when tapped and is hidden while the special is inactive. A striped colour drawable is
 * built once in the constructor and attached in configureView. As the sticky transition advances,
 * the inner transition object slides the bar up until a thin strip remains, fading the colour
 * strip in and the divider out.
 */
package com.solrolia.carabao.section.place;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.PlaceDecorator;
import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.section.core.StickySection;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.ViewUtil;

public class PlaceSpecialSection extends StickySection {

    private final PlaceDecorator mPlaceDecorator;
    private final SpecialDecorator mDecorator;
    private final GuestManager mGuestManager;

    @InjectView(R.id.place_special_name)
    TextView nameView;

    @InjectView(R.id.place_special_colors)
    View colorsView;

    @InjectView(R.id.place_special_divider)
    View dividerView;

    /**
     * Built once by createSpecialColors and reused on every configureView call.
     */
    private PaintDrawable mColorsDrawable;

    /**
     * Created in the constructor; it reads this section's height, hidden state and bound views
     * each time the transition moves.
     */
    private final PlaceSpecialBarTransition mTransition;

    public PlaceSpecialSection(Context context, PlaceDecorator placeDecorator, SpecialDecorator decorator,
                               GuestManager guestManager) {
        super(context, R.layout.view_place_special);
        this.mDecorator = decorator;
        this.mPlaceDecorator = placeDecorator;
        this.mGuestManager = guestManager;
        this.mTransition = new PlaceSpecialBarTransition(context);

        //create instance of drawable for colors section
        createSpecialColors();
    }

    /**
     * The shader factory builds the gradient from the drawable's current width each time it is
     * resized, so the stripes always span the full strip.
     */
    private void createSpecialColors() {
        ShapeDrawable.ShaderFactory colorsFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Each colour appears twice at the same offset as its neighbour's edge, so the
                // gradient has hard edges: four solid bands, each a quarter of the width.
                LinearGradient linearGradient =
                        new LinearGradient(0, 0, width, 0,
                                new int[]{0xff0080f3, 0xff0080f3, 0xfffd008f, 0xfffd008f, 0xff77d915,
                                        0xff77d915, 0xffffc600, 0xffffc600},
                                new float[]{0, 0.25f, 0.25f, 0.5f, 0.5f, 0.75f, 0.75f, 1},
                                Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };
        mColorsDrawable = new PaintDrawable();
        mColorsDrawable.setShape(new RectShape());
        mColorsDrawable.setShaderFactory(colorsFactory);
    }

    @Override
    public boolean isHidden() {
        // An inactive special hides the section, and the transition then keeps the bar unshifted.
        return !mDecorator.isActive();
    }

    @Override
    public void configureView() {
        // The transition is tied to the list position two places after this section's first
        // position.
        setTransitionPosition(getFirstPosition() + 2);
        nameView.setText(mDecorator.getName());
        colorsView.setBackground(mColorsDrawable);
    }

    @OnClick(R.id.place_special)
    public void onSpecialClick() {
        // Passes the place and special models with the guest manager to start the special's
        // screen.
        IntentHelpers.startPlaceSpecialActivity(mContext, mGuestManager,
                mPlaceDecorator.getModel(), mDecorator.getModel());
    }



    @Override
    protected void onDidTransition(float progress) {
        mTransition.onDidTransition(progress);
    }

    /**
     * Converts transition progress into a vertical anchor shift for the bar plus alpha changes for
     * the colour strip and divider.
     */
    class PlaceSpecialBarTransition {
        private final int mCollapsedHeight;

        public PlaceSpecialBarTransition(Context context) {
            // The bar never collapses below this height, about 6dp converted to pixels for the
            // current screen.
            mCollapsedHeight = (int) ViewUtil.convertDpToPixel(6, context);
        }

        void onDidTransition(float progress) {
            float anchorOffset;

            if (!isHidden()) {
                // Worked example with a height of 100px and a collapsed height of 18px: progress
                // 0.5 gives -50, which stays; progress 1 gives -100, which the max clamps to -82
                // so the strip stays in view.
                anchorOffset = -getHeight();

                anchorOffset = anchorOffset * progress;
                anchorOffset = Math.max(anchorOffset, -getHeight() + mCollapsedHeight);
            } else {
                // A hidden section gets no offset, whatever the progress.
                anchorOffset = 0;
            }
            setAnchorOffset((int) anchorOffset);

            // At zero or negative progress the strip is made invisible and the divider fully
            // opaque; visibility is only set when it differs, so repeated frames don't reset it.
            if (progress <= 0) {
                if (colorsView.getVisibility() != View.INVISIBLE) {
                    colorsView.setVisibility(View.INVISIBLE);
                }
                dividerView.setAlpha(1f);
            } else {
                if (colorsView.getVisibility() != View.VISIBLE) {
                    colorsView.setVisibility(View.VISIBLE);
                }

                // At progress 0.3 the strip is 30% opaque and the divider 70%; the two alphas
                // always add up to one.
                colorsView.setAlpha(progress);
                dividerView.setAlpha(1f - progress);
            }
        }
    }
}
