/*
 * Maps a comment: the attributes first, with a random UUID for any comment that lacks one, then
 * its author and mentions. Mentions go through a shared MentionMapping that is handed the
 * comment's content, so their offsets can be rebased against it. The content is set in
 * mapAttributes, so mapRelationships must run after it to see the new text.
 */
package com.solrolia.carabao.network.mapping;

import android.text.TextUtils;

import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Mention;

import io.realm.RealmList;

import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CommentMapping extends ObjectMapping<Comment> {

  private static final UserMapping mUserMapping = new UserMapping();
  /**
   * Static, so the content set through setContent is shared by all CommentMapping instances and
   * stays until the next comment replaces it.
   */
  private static final MentionMapping mMentionMapping = new MentionMapping();

  public CommentMapping() {
    super(Comment.class);
  }

  @Override
  public void mapAttributes(ObjectMapper<Comment> mapper, JSONObject jsonObject, Comment comment) {
    // Runs on every mapping but keeps an existing UUID, so only the first mapping of a comment
    // generates one.
    ensureCommentHasUuid(comment);

    if (jsonObject.containsKey("id")) {
      comment.setId(getNumber(jsonObject, "id").longValue());
    }

    if (jsonObject.containsKey("content")) {
      comment.setContent(getString(jsonObject, "content"));
    }

    if (jsonObject.containsKey("deletable_until")) {
      comment.setDeletableUntil(getDate(jsonObject, "deletable_until"));
    }

    if (jsonObject.containsKey("created_at")) {
      comment.setCreatedAt(getDate(jsonObject, "created_at"));
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<Comment> mapper, JSONObject jsonObject, Comment comment) {
    if (jsonObject.containsKey("user")) {
      comment.setUser(mapper.mapRelationship(jsonObject, "user", comment.getUser(), mUserMapping));
    }

    if (jsonObject.containsKey("mentions")) {
      JSONArray mentionsJson = (JSONArray)jsonObject.get("mentions");
      RealmList<Mention> mentions = comment.getMentions();
      // Must be set before the mentions are mapped, since MentionMapping reads it while mapping
      // each start. Null content leaves the offsets unadjusted.
      mMentionMapping.setContent(comment.getContent());
      List<Mention> list = mapper.mapRelationship(mentionsJson, mMentionMapping);
      // The new mentions are mapped first, then the old ones are cleared and replaced in array
      // order.
      mentions.clear();
      mentions.addAll(list);
    }
  }

  private void ensureCommentHasUuid(Comment comment) {
    if (TextUtils.isEmpty(comment.getUuid())) {
      comment.setUuid(UUID.randomUUID().toString());
    }
  }

  @Override
  public String getIdentifierPropertyName() {
    return "id";
  }

  @Override
  public long getIdentifierPropertyValue(Comment comment) {
    return comment.getId();
  }
}
