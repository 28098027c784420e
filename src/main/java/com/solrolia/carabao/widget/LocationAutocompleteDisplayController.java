/*
 * Attaches a location autocomplete list to an EditText. While the field has focus, each edit is
 * passed as a prefix to an AutocompleteLocationsController, and every change it reports refreshes
 * the adapter. The ListView is added to the container when the text is non-empty and removed when
 * the text is empty or focus is lost. Clicking an item writes the location's name into the field
 * and notifies the optional listener.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.adapter.AutocompleteLocationsAdapter;
import com.solrolia.carabao.controller.AutocompleteLocationsController;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.model.AutocompleteLocation;

import timber.log.Timber;

public class LocationAutocompleteDisplayController
        implements TextWatcher, CollectionController.CollectionControllerListener, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener {

    private final AutocompleteLocationsAdapter mAdapter;

    private final AutocompleteLocationsController mController =
            new AutocompleteLocationsController();

    private final ListView mListView;

    private final ViewGroup mContainerView;

    private final EditText mTextField;

    private OnAutocompleteListener mAutocompleteListener;

    public LocationAutocompleteDisplayController(Context context, ViewGroup containerView, EditText textField) {
        mContainerView = containerView;
        mTextField = textField;

        mAdapter = new AutocompleteLocationsAdapter(context, mController);
        // The list is inflated with the container as parent for layout params but is not attached.
        // displayAutocomplete attaches it later.
        mListView =
                (ListView) LayoutInflater.from(context).inflate(R.layout.view_location_autocomplete,
                        containerView, false);

        mController.setListener(this);
        mTextField.addTextChangedListener(this);
        // setOnFocusChangeListener replaces any listener already set, hence the warning.
        if (mTextField.getOnFocusChangeListener() != null) {
            Timber.w("Overriding location field's focus change listener. You probably don't want this.");
        }
        mTextField.setOnFocusChangeListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The list does not count as a scrollable container when the window decides whether to
        // resize or pan for the soft keyboard.
        mListView.setScrollContainer(false);
    }

    //* Public

    public void setDefaultLocation(CharSequence defaultLocation) {
        mAdapter.setDefaultLocation(defaultLocation);
    }

    //* Actions

    public void setAutocompleteListener(OnAutocompleteListener listener) {
        mAutocompleteListener = listener;
    }

    //* TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while the field lacks focus are ignored, so they neither change the prefix
        // nor show the list.
        if (!mTextField.isFocused()) {
            return;
        }

        // The prefix is updated even for empty text, and the list is scrolled back to its first
        // item.
        mController.setPrefix(s.toString());
        mListView.setSelectionAfterHeaderView();

        if (s.length() > 0) {
            displayAutocomplete();
        } else if (s.length() == 0) {
            hideAutocomplete();
        }
    }

    //* OnFocusChangeListener

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus re-runs the text handling, so text already in the field shows suggestions
        // at once.
        if (v == mTextField) {
            if (hasFocus) {
                Editable text = mTextField.getText();
                afterTextChanged(text);
            } else {
                hideAutocomplete();
            }
        }
    }

    //* OnItemClickListener

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // A null item becomes an empty field, and the listener is still called with null.
        AutocompleteLocation location = mAdapter.getItem(index);
        String locationName = (location != null) ? location.getName() : "";

        // Replace the contents of the existing Editable in place
        mTextField.getText().replace(0, mTextField.getText().length(), locationName);

        if (mAutocompleteListener != null) {
            mAutocompleteListener.onDidSelectAutocompleteLocation(location);
        }
    }

    //* Private

    private void displayAutocomplete() {
        // The parent check keeps the list from being added twice, since addView rejects a view
        // that already has a parent.
        if (mListView.getParent() == null) {
            mContainerView.addView(mListView);
        }
    }

    private void hideAutocomplete() {
        // Removal only happens when the list is currently attached, so repeated hides are
        // harmless.
        if (mListView.getParent() != null) {
            mContainerView.removeView(mListView);
        }
    }

    //* CollectionControllerListener

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Only content changes are acted on; the reload and cancel callbacks below do nothing.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {
    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {
    }

    //* Listener

    public interface OnAutocompleteListener {
        /**
         * The location may be null when the clicked adapter position has no item.
         */
        void onDidSelectAutocompleteLocation(AutocompleteLocation location);
    }
}
