/*
 * Controls the expanded search mode of an explore screen's toolbar, holding the committed query,
 * category and location and writing them back into the toolbar fields. Opening the toolbar
 * activates it: the container becomes visible, a dimming overlay is shown, the query field takes
 * focus with the keyboard, and a layout listener fits the container to the visible window height
 * below the toolbar. Pressing enter, choosing an autocomplete entry, or tapping the overlay with
 * both fields empty runs a search, which reconciles the fields with the stored category and
 * location and reports the result to the SearchListener. Cancelling restores the stored values
 * instead, and both paths deactivate, removing the overlay and the layout listener.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solrolia.carabao.R;
import com.solrolia.carabao.descriptor.ExplorableDescriptor;
import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.ExploreLocation;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.OptionalAnimation;

public class ExploreSearchDisplayController
        implements ExploreToolbar.OnSearchOpenedListener,
        LocationAutocompleteDisplayController.OnAutocompleteListener {

    /**
     * A single instance, so the listener added on activation is the same object that is removed on
     * deactivation.
     */
    private final KeyboardLayoutListener mLayoutListener = new KeyboardLayoutListener();
    private final View.OnClickListener mOverlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onOverlayClicked();
        }
    };

    private boolean mActive;

    /**
     * The committed search: restored into the toolbar on cancel, and replaced only by
     * executeSearch, restoreParameters and the setters below.
     */
    private String mQuery;
    private Category mCategory;
    private ExploreLocation mLocation;

    private final Context mContext;
    private final ViewGroup mContainerView;
    private final ExploreToolbar mToolbar;
    private final EditText mQueryField;
    private final EditText mLocationField;
    private final CharSequence mLocationHint;
    private final LocationAutocompleteDisplayController mAutocompleteController;

    private SearchListener mListener;
    /**
     * Created only when the overlay is about to be shown, and set back to null after the hide
     * animation ends.
     */
    private View mOverlayView;

    public ExploreSearchDisplayController(Context context, ViewGroup container,
                                          ExploreToolbar toolbar) {
        mContext = context;
        mContainerView = container;
        mToolbar = toolbar;
        mToolbar.setOpenedListener(this);
        mQueryField = mToolbar.queryField;
        mLocationField = mToolbar.locationField;
        mLocationHint = mToolbar.getLocationFieldHint();
        mAutocompleteController = new LocationAutocompleteDisplayController(context, container,
                mLocationField);
        mAutocompleteController.setDefaultLocation(mLocationHint);
        mAutocompleteController.setAutocompleteListener(this);
    }

    private void createOverlayView() {
        mOverlayView = new View(mContext);
        mOverlayView.setBackgroundColor(mContext.getResources().getColor(R.color.overlay));
        mOverlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlayView.setOnClickListener(mOverlayClickListener);
    }

    public boolean isActive() {
        return mActive;
    }

    public void setListener(SearchListener listener) {
        mListener = listener;
    }

    public void restoreParameters(ExplorableDescriptor descriptor) {
        // A category id of -1 means no category; when one is found, its name replaces the
        // descriptor's query, so the toolbar shows the category name.
        mCategory = descriptor.getCategoryId() != -1
                ? ModelUtil.findCategoryById(DatabaseContext.getDefaultRealm(),
                descriptor.getCategoryId()) : null;
        mQuery = mCategory != null ? mCategory.getName() : descriptor.getQuery();
        mLocation = descriptor.getSearchLocation();
        restoreQueryValues();
    }

    private void restoreQueryValues() {
        mToolbar.setQueryAndLocation(mQuery, getLocationTitle());
    }

    private String getLocationTitle() {
        if (mLocation == null) {
            return null;
        } else if (mLocation.isCoordinatesOnly()) {
            return mContext.getString(R.string.location_here);
        } else {
            return mLocation.getTitle();
        }
    }

    public void setLocation(ExploreLocation location) {
        mLocation = location;
        restoreQueryValues();
    }

    public void setCategory(Category category) {
        mCategory = category;
        // The query becomes the category name, and executeSearch later compares the typed query
        // with that name to decide whether the category still applies.
        mQuery = category.getName();
        restoreQueryValues();
    }

    public void setActive(boolean active, boolean animated) {
        // The listener hears about activation before any state changes, and never about
        // deactivation here; onDidSearch or onDidCancelSearch report that instead.
        informListenerOfWillActivate(active);
        mActive = active;
        mContainerView.setVisibility(active ? View.VISIBLE : View.GONE);
        mToolbar.setExpanded(active, animated);
        setOverlayHidden(!active, animated);
        if (active) {
            // The layout listener is attached only while search is active, so the container is no
            // longer resized once search closes.
            mContainerView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            focusField(mQueryField);
        } else {
            clearFieldsFocus();
            mContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void setOverlayHidden(boolean hidden, boolean animated) {
        // The overlay is built only when it is about to be shown; hiding when there is no overlay
        // does nothing.
        if (mOverlayView == null && !hidden) {
            createOverlayView();
        }
        if (mOverlayView != null) {
            new OverlayAnimation(hidden).run(mContainerView, animated);
        }
    }

    public void onBackPressed() {
        cancelSearch();
    }

    private void onOverlayClicked() {
        // A tap outside with both fields empty commits an empty search with no location and,
        // unless its name is empty, no category, while any typed text is discarded by cancelling.
        if (TextUtils.isEmpty(mQueryField.getText()) &&
                TextUtils.isEmpty(mLocationField.getText())) {
            executeSearch();
        } else {
            cancelSearch();
        }
    }

    @Override
    public void onSearchOpened(ExploreToolbar toolbar) {
        setActive(true, true);
    }

    @Override
    public void onSearchCanceled(ExploreToolbar toolbar) {
        cancelSearch();
    }

    @Override
    public void onSearchPressedEnter(ExploreToolbar toolbar) {
        executeSearch();
    }

    @Override
    public void onDidSelectAutocompleteLocation(AutocompleteLocation location) {
        // A null selection becomes a location built from an empty string instead of a null
        // location.
        executeSearch(location != null ? new ExploreLocation(location) : new ExploreLocation(""));
    }

    private void informListenerOfWillActivate(boolean active) {
        if (mListener != null && active) {
            mListener.onWillBeginSearch(this);
        }
    }

    @Nullable
    private EditText getFocusedField() {
        if (mQueryField.isFocused()) {
            return mQueryField;
        } else if (mLocationField.isFocused()) {
            return mLocationField;
        } else {
            return null;
        }
    }

    private void focusField(EditText field) {
        field.requestFocus();
        showKeyboardForField(field);
    }

    private void clearFieldsFocus() {
        EditText field = getFocusedField();
        if (field != null) {
            field.clearFocus();
        }
        hideKeyboard();
    }

    private void showKeyboardForField(EditText field) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mContainerView.getWindowToken(), 0);
        }
    }

    private void executeSearch() {
        // An empty field means no location; text equal to the shown title keeps the stored
        // mLocation, including a coordinate-only one shown as "here"; any other text becomes a new
        // location. Example: stored title "Paris" and field "Paris " trim to a match, so the
        // stored object is kept.
        String location = TextUtils.isEmpty(mLocationField.getText())
                ? null
                : mLocationField.getText().toString().trim();
        String locationTitle = getLocationTitle();
        ExploreLocation eLocation = mLocation;
        if (TextUtils.isEmpty(location)) {
            eLocation = null;
        } else if (!location.equals(locationTitle)) {
            eLocation = new ExploreLocation(location);
        }
        executeSearch(eLocation);
    }

    private void executeSearch(@Nullable ExploreLocation location) {
        String query = mQueryField.getText().toString().trim();
        // The category survives only if the query still equals its name ignoring case: category
        // "Cafes" is kept for query "cafes" and dropped for "cafe".
        if (mCategory != null && !mCategory.getName().equalsIgnoreCase(query)) {
            mCategory = null;
        }
        mQuery = query;
        mLocation = location;
        restoreQueryValues();
        if (mListener != null) {
            // Only one of query and category is reported: the query is passed only when no
            // category applies, otherwise null.
            mListener.onDidSearch(this, mCategory == null ? mQuery : null, mLocation, mCategory);
        }
        setActive(false, true);
    }

    private void cancelSearch() {
        // The fields are reset to the last committed values before closing, and the listener is
        // told after deactivation.
        restoreQueryValues();
        setActive(false, true);
        if (mListener != null) {
            mListener.onDidCancelSearch(this);
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mContainerView.getWindowVisibleDisplayFrame(r);
            // Available height is the visible window frame minus the toolbar height; e.g. a frame
            // from 0 to 1200 with a 112 toolbar gives 1088.
            final int height = r.bottom - r.top - mToolbar.getHeight();

            // Comparing first keeps a resize from being posted on every layout pass, since setting
            // layout params starts another layout.
            if (height != mContainerView.getHeight()) {
                updateHeight(mContainerView, height);
            }
        }

        private void updateHeight(final View containerView, final int newHeight) {
            // Posted rather than applied at once, so the layout params change happens outside the
            // global layout callback that detected it.
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = containerView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                newHeight);
                    } else {
                        params.height = newHeight;
                    }
                    containerView.setLayoutParams(params);
                }
            });
        }
    }

    private class OverlayAnimation extends OptionalAnimation {

        private final boolean hidden;

        public OverlayAnimation(boolean hidden) {
            this.hidden = hidden;
        }

        @Override
        protected void before() {
            if (!hidden) {
                mOverlayView.setAlpha(0f);
                if (mOverlayView.getParent() == null) {
                    // Inserted at the index before the toolbar, so the toolbar stays later in the
                    // child order and is drawn above the overlay; if the toolbar is not a child,
                    // indexOfChild gives -1 and the clamp puts the overlay first.
                    int index = mContainerView.indexOfChild(mToolbar);
                    mContainerView.addView(mOverlayView, Math.max(index - 1, 0));
                }
            }
        }

        @Override
        protected void animate(float value) {
            if (mOverlayView != null) {
                applyInterpolatedAlpha(mOverlayView, value, !hidden);
            }
        }

        @Override
        protected void after() {
            // Removal waits until the hide animation ends, so the fade-out stays visible; nulling
            // the field makes the next show build a fresh overlay.
            if (hidden) {
                mContainerView.removeView(mOverlayView);
                mOverlayView = null;
            }
        }
    }

    public interface SearchListener {
        void onWillBeginSearch(ExploreSearchDisplayController controller);

        void onDidCancelSearch(ExploreSearchDisplayController controller);

        /**
         * As called from executeSearch, query is null whenever category is not null, and category
         * is null whenever a query is passed.
         */
        void onDidSearch(ExploreSearchDisplayController controller, String query,
                         @Nullable ExploreLocation location, @Nullable Category category);
    }
}
