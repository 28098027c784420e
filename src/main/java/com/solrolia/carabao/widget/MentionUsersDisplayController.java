/*
 * Drives a mention picker for a text field. The mentioning behavior bound to the field calls back
 * here, and each query it passes becomes the descriptor query that scopes the users controller.
 * When users match, the listener is asked to present the view from getView, and it is asked to
 * dismiss it when mentioning ends. Picking a row mentions that user through the behavior. The list
 * and adapter exist only after getView first runs, so the callbacks that touch them check for
 * null.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.adapter.MentionableUsersAdapter;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.controller.UsersController;
import com.solrolia.carabao.decorator.UserDecorator;
import com.solrolia.carabao.descriptor.users.MentionableUsersDescriptor;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.MentioningBehavior;

import java.util.ArrayList;
import java.util.List;

public class MentionUsersDisplayController
  implements MentioningBehavior.OnTriggerListener, CollectionController.CollectionControllerListener, AdapterView.OnItemClickListener {

  private final Context                mContext;
  private final CarabaoEditText        mTextField;
  private final MentionableUsersDescriptor mDescriptor;
  private final UsersController        mController;
  private final MentioningBehavior     mBehavior;
  private final UserDecorator          mDecorator;
  @InjectView(R.id.mention_users_list)
  ListView             listView;
  private       View                   mView;
  private       OnMentionListener      mMentionListener;
  private       MentionableUsersAdapter mAdapter;

  /**
   * The users controller gets the descriptor and this listener before any query is set, so later
   * collection changes reach this class.
   */
  public MentionUsersDisplayController(Context context, CarabaoEditText textField) {
    mContext = context;
    mTextField = textField;
    mDescriptor = new MentionableUsersDescriptor();
    mController = new UsersController();
    mController.setDescriptor(mDescriptor);
    mController.setListener(this);
    mBehavior = new MentioningBehavior(mTextField, mContext.getResources()
      .getColor(R.color.solroliaBlue));
    mBehavior.bindToTextView(mTextField);
    mBehavior.setTriggerListener(this);
    mDecorator = new UserDecorator(mContext);
  }

  public View getView() {
    // Inflates on the first call only; until then listView and mAdapter stay null.
    if (mView == null) { onCreateView(); }
    return mView;
  }

  public ArrayList<MentionStruct> getMentions() {
    return mBehavior.getMentions();
  }

  public void setListener(OnMentionListener listener) { mMentionListener = listener; }

  public void setExcludedUsers(List<User> users){
    mDescriptor.setExcludedUsers(users);
  }

  public void setMentions(List<MentionStruct> structs) {
    mBehavior.setMentions(structs);
  }

  private void onCreateView() {
    mView = LayoutInflater.from(mContext)
      .inflate(R.layout.view_mention_users, null, false);
    ButterKnife.inject(this, mView);
    // The adapter is built on the same users controller that onItemClick indexes by row position.
    mAdapter = new MentionableUsersAdapter(mContext, mController, mDecorator);
    listView.setAdapter(mAdapter);
    listView.setOnItemClickListener(this);
    listView.setScrollContainer(false);
  }

  /**
   * Sets the query and shows suggestions only when the controller then holds at least one user.
   */
  @Override
  public boolean shouldTriggerMentioning(@NonNull CharSequence query) {
    mDescriptor.setQuery(query.toString());
    return mController.size() > 0;
  }

  @Override
  public void onDidTriggerMentioning(@NonNull CharSequence triggerText) {
    if (mMentionListener != null) {
      mMentionListener.onMentionUsersShouldPresent(this);
    }
  }

  @Override
  public void onDidDismissMentioning(@Nullable CharSequence dismissText) {
    if (mMentionListener != null) {
      mMentionListener.onMentionUsersShouldDismiss(this);
    }
  }

  @Override
  public boolean shouldDismissMentioning(@Nullable CharSequence dismissText) {
    return true;
  }

  /**
   * Each query change scrolls the list back to its first row; if the controller then holds no
   * users, the behavior is told to dismiss, which closes an empty picker.
   */
  @Override
  public void onDidUpdateMention(@NonNull CharSequence query) {
    mDescriptor.setQuery(query.toString());
    if(listView != null) { listView.setSelectionAfterHeaderView(); }
    if(mController.size() == 0){
      mBehavior.dismiss();
    }
  }

  /**
   * Only changed collections refresh the adapter; the reload and cancel callbacks below do
   * nothing.
   */
  @Override
  public void onCollectionDidChange(CollectionController controller) {
    if(mAdapter != null) { mAdapter.notifyDataSetChanged(); }
  }

  @Override
  public void onCollectionReloaded(CollectionController controller) {

  }

  @Override
  public void onCollectionDidCancelLoad(CollectionController controller) {

  }

  @Override
  public void onCollectionWillReload(CollectionController controller) {

  }

  /**
   * The shared decorator must get the user before getMentionName is read, because the name comes
   * from the model last set; a null user inserts nothing.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    User user = mController.get(position);
    if(user != null){
      mDecorator.setModel(user);
      mBehavior.mention(user.getId(), mDecorator.getMentionName(), mTextField);
    }
  }

  /**
   * Present is sent from onDidTriggerMentioning and dismiss from onDidDismissMentioning, each only
   * when a listener is set.
   */
  public interface OnMentionListener {

    void onMentionUsersShouldPresent(MentionUsersDisplayController controller);

    void onMentionUsersShouldDismiss(MentionUsersDisplayController controller);
  }
}
