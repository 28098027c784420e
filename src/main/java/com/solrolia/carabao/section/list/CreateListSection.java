/*
 * Inline row for naming and creating a new list, with a soft keyboard that follows the text
 * field's focus. Focus changes, whether from the listener or caught up in configureView, go
 * through onFocusChanged, which records mHasFocus and shows or hides the keyboard. Done submits
 * the title to ListsController and clears the field only if creation succeeds. The IME back key
 * always clears the field and hides the keyboard.
 */
package com.solrolia.carabao.section.list;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import butterknife.InjectView;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ListsController;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.section.core.SimpleSection;
import com.solrolia.carabao.widget.CarabaoEditText;

public class CreateListSection extends SimpleSection implements CarabaoEditText.OnImeBackListener {

    private final ListsController mController;

    @InjectView(R.id.create_list_container) ViewGroup containerView;
    @InjectView(R.id.create_list_field) CarabaoEditText createField;

    /**
     * Posted to the field's queue, so it runs after the current focus event.
     * setImeVisibility(false) removes a pending run before it hides the keyboard.
     */
    private final Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(createField, 0);
            }
        }
    };

    /**
     * Focus state last seen by onFocusChanged. configureView compares it with the field to replay
     * a change the listener did not deliver.
     */
    private boolean mHasFocus = false;

    public CreateListSection(Context context, ListsController controller) {
        super(context, R.layout.view_create_list);
        mController = controller;
    }

    @Override
    public void onItemClick(Section.ViewHolder viewHolder, int position, int viewType) {
        // Tapping the row focuses the field, which shows the keyboard through the focus listener.
        createField.requestFocus();
    }

    @Override
    public void configureView() {
        createField.setOnImeBackListener(this);

        if (createField.hasFocus() != mHasFocus) {
            onFocusChanged(createField.hasFocus());
        }
    }

    @OnFocusChange(R.id.create_list_field)
    public void onFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
        setImeVisibility(hasFocus);
    }

    @OnEditorAction(R.id.create_list_field)
    public boolean onEditorAction(int actionId, KeyEvent event) {
        // Only the Done action submits; returning false for other actions leaves them to the
        // field's normal handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return submitListCreation();
        }

        return false;
    }

    @Override
    public boolean onImeBack(CarabaoEditText carabaoEditText) {
        cancelListCreation();
        return true;
    }

    private void setImeVisibility(boolean visible) {
        if (visible) {
            createField.post(mShowImeRunnable);
        } else {
            createField.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(createField.getWindowToken(), 0);
            }
        }
    }

    private boolean submitListCreation() {
        User user = User.getCurrentUser();
        String listTitle = createField.getText().toString();

        // On success, focus moves to the container, so the focus-loss path hides the keyboard, and
        // the field is emptied for the next title. On failure the text and focus stay as they are.
        if (mController.createList(user, listTitle)) {
            containerView.requestFocus();
            createField.setText(null);
            return true;
        } else {
            return false;
        }
    }

    private void cancelListCreation() {
        // Hides the keyboard directly instead of waiting for the focus change, then moves focus to
        // the container.
        createField.setText(null);
        setImeVisibility(false);
        containerView.requestFocus();
    }
}
