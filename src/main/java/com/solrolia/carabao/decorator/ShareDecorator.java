package com.solrolia.carabao.decorator;

import android.content.Intent;

/**
 * Contract for decorators that offer sharing. It provides one intent for the share action provider
 * and a hook to adjust intents launched directly.
 */
public interface ShareDecorator {
  /**
   * Whether the model is shareable or not.
   */
  boolean isShareable();

  /**
   * Get the <code>Intent</code> ready for share. The created <code>Intent</code>
   * will set in <code>ShareActionProvider</code>.
   *
   * @return ready-to-share <code>Intent</code>
   * @see android.widget.ShareActionProvider
   */
  Intent getShareIntent();

  /**
   * Modify <code>Intent</code> that will be deliver via <code>startActivity(Intent)</code>.
   *
   * @param launchIntent The intent that will be deliver via <code>startActivity(Intent)</code>
   */
  void modifyShareIntentForLaunchIntent(Intent launchIntent);
}
