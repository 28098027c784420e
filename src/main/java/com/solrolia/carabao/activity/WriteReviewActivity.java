/*
 * Lets the user compose review text with user mentions and hands the text and mentions back to the
 * caller as an activity result. onCreate inflates the layout and binds views before it builds the
 * cancel behavior and the mention controller, because both take contentView; configureView then
 * seeds text, hint and mentions from the intent. The done item packs text and mentions into the
 * result with RESULT_OK. The home button and back press go through the cancel behavior and only
 * leave once it confirms. The mention controller calls back here to add or remove its suggestion
 * view inside the container.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.CancelBehavior;
import com.solrolia.carabao.widget.CarabaoEditText;
import com.solrolia.carabao.widget.MentionUsersDisplayController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity used to write a review.
 */
public class WriteReviewActivity extends BaseActivity implements MentionUsersDisplayController.OnMentionListener {

    public static final String INTENT_EXTRA_CONTENT = "com.solrolia.carabao.activity.CONTENT_ARG";
    public static final String INTENT_EXTRA_CONTENT_HINT = "com.solrolia.carabao.activity.CONTENT_HINT_ARG";
    public static final String INTENT_EXTRA_MENTIONS = "com.solrolia.carabao.activity.MENTIONS_ARG";

    @InjectView(R.id.write_review_container)
    ViewGroup containerView;

    @InjectView(R.id.write_review_content)
    CarabaoEditText contentView;

    /**
     * Assigned only when the options menu is created, so setFormEnabled must not run before
     * onCreateOptionsMenu.
     */
    MenuItem doneMenuItem;

    private CancelBehavior mCancelBehavior;
    private MentionUsersDisplayController mMentionController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBarAsTitle(true);
        setContentView(R.layout.activity_write_review);
        ButterKnife.inject(this);

        createCancelBehavior();
        createMentionController();
        configureView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_write_review,
                menu);
        doneMenuItem = menu.findItem(R.id.menu_item_done);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button runs the same confirmation as back; finish is reached only from
                // the callback once cancelling is confirmed.
                mCancelBehavior.execute(this, new CancelBehavior.Callback() {
                    @Override
                    public void onCancelConfirmed() {
                        finish();
                    }
                });
                return true;

            case R.id.menu_item_done:
                submitContent();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        mCancelBehavior.execute(this, new CancelBehavior.Callback() {
            @Override
            public void onCancelConfirmed() {
                // Qualified super reaches the activity's own back handling; a plain super inside
                // the anonymous Callback would refer to the Callback's superclass.
                WriteReviewActivity.super.onBackPressed();
            }
        });
    }

    private void createCancelBehavior() {
        mCancelBehavior = new CancelBehavior(R.string.confirm_cancel_review_content_message);
        mCancelBehavior.addTarget(contentView);
    }

    private void createMentionController() {
        User currentUser = User.getCurrentUser();
        mMentionController = new MentionUsersDisplayController(this, contentView);
        mMentionController.setListener(this);
        // The current user is passed as the single excluded user; Collections.singletonList gives
        // an immutable one-element list.
        mMentionController.setExcludedUsers(Collections.singletonList(currentUser));
    }

    private void configureView() {
        String contentHint = getIntent().getStringExtra(INTENT_EXTRA_CONTENT_HINT);
        String content = getIntent().getStringExtra(INTENT_EXTRA_CONTENT);
        // Any of these extras may be absent, in which case Intent returns null, so mentions can
        // reach setMentions as null.
        ArrayList<MentionStruct> mentions = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_MENTIONS);

        contentView.setHint(contentHint);
        contentView.setText(content);
        // A null or empty content puts the cursor at 0; for example content "Great tacos" puts it
        // at 11.
        contentView.setSelection(TextUtils.isEmpty(content) ? 0 : content.length()); // Move cursor to end of content
        mMentionController.setMentions(mentions);
    }

    protected String getContent() {
        return contentView.getText().toString();
    }

    protected ArrayList<MentionStruct> getMentions() {
        return mMentionController.getMentions();
    }

    /**
     * Disabling blocks focus for every descendant of the container and greys out the done item;
     * enabling restores both.
     */
    protected void setFormEnabled(boolean enabled) {
        containerView.setDescendantFocusability(enabled ? ViewGroup.FOCUS_BEFORE_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        doneMenuItem.setEnabled(enabled);

        // If disabling form, then clear focus and dismiss keyboard.
        if (!enabled) {
            // Moving focus onto the container pulls it off the editor before the keyboard is
            // hidden.
            containerView.requestFocus();
            hideKeyboard(containerView);
        }
    }

    /**
     * The result uses the same extra keys the activity reads on launch, so a returned result can
     * be passed back in to reopen the editor with the same text and mentions.
     */
    protected void submitContent() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_CONTENT, getContent());
        intent.putExtra(INTENT_EXTRA_MENTIONS, getMentions());
        setResult(RESULT_OK, intent);
        finish();
    }

    //region Mentions

    @Override
    public void onMentionUsersShouldPresent(MentionUsersDisplayController controller) {
        // Sizes the suggestion view to the container's current width and a fixed height from
        // dimens, with zero weight so it takes no share of the layout's leftover space. The add is
        // posted to the container's queue rather than done inline.
        final View mentionView = controller.getView();
        int height = getResources().getDimensionPixelSize(R.dimen.mention_list_height);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                containerView.getWidth(), height);
        layoutParams.weight = 0.0f;
        containerView.post(new Runnable() {
            @Override
            public void run() {
                containerView.addView(mentionView, layoutParams);
            }
        });
    }

    @Override
    public void onMentionUsersShouldDismiss(MentionUsersDisplayController controller) {
        // Removal is posted like the add, so it runs after any add already queued. Nothing happens
        // when the controller has no view.
        final View mentionView = controller.getView();
        if (mentionView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    containerView.removeView(mentionView);
                }
            });
        }
    }
    //endregion Mentions
}
