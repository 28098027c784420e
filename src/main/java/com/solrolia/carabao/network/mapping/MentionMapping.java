/*
 * Maps a mention range inside comment text: start, length and mentioned user id. The start is
 * rebased against text given through setContent before mapping, and that text stays on the
 * instance until it is replaced.
 */
package com.solrolia.carabao.network.mapping;

import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.util.StringUtils;

import org.json.simple.JSONObject;

public class MentionMapping extends ObjectMapping<Mention> {

  /**
   * Text the offsets refer to. While it is null, start values are stored as given.
   */
  private String mContent;

  public MentionMapping() {
    super(Mention.class);
  }

  public void setContent(String content) {
    mContent = content;
  }

  @Override
  public void mapAttributes(ObjectMapper<Mention> mapper, JSONObject jsonObject, Mention mention) {
    if (jsonObject.containsKey("start")) {
      int location = getNumber(jsonObject, "start").intValue();

      // When the content is known, adjust the start to account for composed
      // unicode symbols.
      if (mContent != null) {
        // Only the start offset is adjusted; length below is stored exactly as the JSON gives it.
        location = StringUtils.adjustedStartOfComposedString(mContent, location);
      }

      mention.setLocation(location);
    }

    if (jsonObject.containsKey("length")) {
      mention.setLength(getNumber(jsonObject, "length").intValue());
    }

    if (jsonObject.containsKey("user_id")) {
      mention.setUserId(getNumber(jsonObject, "user_id").longValue());
    }
  }

  @Override
  public void mapRelationships(ObjectMapper<Mention> mapper, JSONObject jsonObject, Mention mention) {
  }
}
