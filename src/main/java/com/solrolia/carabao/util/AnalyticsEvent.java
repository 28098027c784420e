/*
 * Holds the event names logged for analytics as string constants, grouped by feature area under
 * short header comments. Interface fields are implicitly public static final, so callers refer to
 * them directly, as in AnalyticsEvent.AUTH_USER_SIGNED_IN. Because each value is a compile-time
 * constant, Java copies it into every class that uses it, so a changed string only takes effect in
 * callers once they are recompiled. NOTIFICATION_READ is the only value that holds a format
 * specifier; every other value is complete text as written.
 */
package com.solrolia.carabao.util;

/**
 * Events that can be logged for analytics.
 * Add new events to these sections as necessary.
 */
public interface AnalyticsEvent {
	// Auth
	String AUTH_FAILED_AUTHORIZE_FACEBOOK = "User failed authorizing Facebook";
	String AUTH_FAILED_CONNECT_FACEBOOK = "User failed connecting to Facebook";
	String AUTH_TAPPED_CONNECT_FACEBOOK = "User tapped sign in using Facebook";
	String AUTH_USER_SIGNED_IN = "User signed in";
	String AUTH_USER_SIGNED_OUT = "User signed out";
	String AUTH_USER_SIGNED_UP = "User signed up";

	// Comment
	String COMMENT_CREATED_COMMENT = "User commented on review";
	String COMMENT_DELETED_COMMENT = "User deleted comment";
	String COMMENT_USER_MENTIONED = "User mentioned people in comment";

	// Contact
	String CONTACT_EDIT_PLACE = "User submitted a place edit request";
	String CONTACT_REPORT_BUG = "User reported a bug";
	String CONTACT_SEND_FEEDBACK = "User submitted feedback";
	String CONTACT_SUGGEST_PLACE = "User suggested a place to be added";

	// Device
	String DEVICE_SCREEN_SIZE = "User opened app with specific screen size";

	// Explore
	String EXPLORE_CATEGORY = "User chose explore category";
	String EXPLORE_FILTER = "User chose explore filter";
	String EXPLORE_LOAD_PLACES = "User did reload or load more of explore";
	String EXPLORE_MAP_COLLAPSED = "Explore map collapsed";
	String EXPLORE_MAP_EXPANDED = "Explore map expanded";
	String EXPLORE_SEARCH_PERFORMED = "Explore search performed";

	// Feed
	String FEED_LOAD_REVIEWS = "User did reload or load more of the feed";

	// Guest
	String GUEST_MODE_ACCESS_FAILED = "User failed to sign in as guest";
	String GUEST_MODE_ACCESSED = "User signed in as guest";
	String GUEST_MODE_SIGNED_UP = "Guest signed up";
	String GUEST_TAPPED_ON_PROTECTED_ACTION = "Guest tapped on protected action";

	// Like
	String LIKE_USER_LIKED_REVIEW = "User liked review";
	String LIKE_USER_UNLIKED_REVIEW = "User unliked review";

	// List
	String LIST_ADDED_PLACE = "User added place to list";
	String LIST_ADDED_PLACE_FAILED = "User failed to add place to list";
	String LIST_CREATED_LIST = "User created list";
	String LIST_DELETED_LIST = "User deleted list";
	String LIST_DELETED_PLACE = "User deleted place from list";
	String LIST_DELETED_PLACE_FAILED = "User failed to delete place from list";

	// Network
	String NETWORK_ERROR = "User encountered network error";
	String NETWORK_SUCCESS = "User successfully made a network request";

	// Network Time
	String NETWORK_CLOCK_CHEATED = "User has major clock offset";
	String NETWORK_CLOCK_RESET = "User encountered network clock inconsistency";

	// Location
	String NETWORK_ERROR_LOCATION = "User failed to use location services";
	String NETWORK_SUCCESS_LOCATION = "User successfully used location services";

	// Notification
	String NOTIFICATION_PUSH_OPENED = "User opened push notification";
	/**
	 * This value is a format pattern rather than finished text: its single %s needs exactly one
	 * argument, so String.format(NOTIFICATION_READ, "like") yields "User read 'like'
	 * notification". Logging it without formatting leaves the literal %s in the event name.
	 */
	String NOTIFICATION_READ = "User read '%s' notification";

	// PlaceProfile
	String PLACE_PROFILE_TAPPED_CALL = "User tapped call from Place Profile";
	String PLACE_PROFILE_TAPPED_DIRECTIONS = "User tapped get directions from Place Profile";
	String PLACE_PROFILE_TAPPED_INFO = "User tapped map/info from Place Profile";
	String PLACE_PROFILE_TAPPED_MENU = "User tapped menu from Place Profile";
	String PLACE_PROFILE_TAPPED_REVIEW = "User tapped review from Place Profile";

	// Review
	String REVIEW_CANCELED_REVIEW = "User canceled review";
	String REVIEW_CLOSED_REVIEW = "User closed review screen";
	String REVIEW_CREDITED_USERS = "User credited other users";
	String REVIEW_DELETED_REVIEW = "User deleted review";
	String REVIEW_EARNED_BADGE = "User earned a badge";
	String REVIEW_EDITED_REVIEW = "User edited review";
	String REVIEW_FAILED_SUBMIT_REVIEW = "User failed to submit review";
	String REVIEW_MENTIONED_USERS = "User mentioned people in review";
	String REVIEW_RECOMMENDED_USERS = "User recommended other users";
	String REVIEW_SEARCHED_PLACES = "Place listings search performed";
	String REVIEW_SELECTED_PLACE = "Place listing chosen for review";
	String REVIEW_SHARED_FACEBOOK = "User shared review on Facebook";
	String REVIEW_SHARED_FACEBOOK_FAILED = "User failed to share review on Facebook";
	String REVIEW_SUBMITTED_REVIEW = "User submitted review";
	String REVIEW_TAPPED_AWESOME = "User admitted he's so awesome";
	String REVIEW_TAPPED_REVIEW = "Review button tapped";
	String REVIEW_UPLOADED_PHOTO_FAILED = "User failed uploading a review photo";
	String REVIEW_UPLOADING_PHOTO = "User attempted to upload a review photo";

	// Special
	String SPECIAL_TAPPED_PHOTO = "User tapped special photo";
	String SPECIAL_TAPPED_PLACE_PROFILE = "User tapped place profile special";
	String SPECIAL_USER_REDEEMED = "User redeemed special";
	String SPECIAL_USER_REDEEMED_FAILED = "User failed to redeem special";
	String SPECIAL_USER_SAVED = "User saved special";
	String SPECIAL_USER_VIEWED = "User viewed special";

	// Twitter
	String TWITTER_USER_CONNECTED = "User connected Twitter";
	String TWITTER_USER_DISCONNECTED = "User disconnected Twitter";
	String TWITTER_USER_FAILED_AUTHORIZATION = "User failed authorizing Twitter";
	String TWITTER_USER_FAILED_CONNECTION = "User failed connecting to Twitter";
	String TWITTER_USER_FAILED_DISCONNECTED = "User failed disconnecting from Twitter";

	// User
	String USER_FOLLOWED_FACEBOOK_FRIEND = "User followed Facebook friend";
	String USER_FOLLOWED_FROM_PROFILE = "User follow another user from profile";
	String USER_FOLLOWED_SUGGESTED_USER = "User followed suggested user";
	String USER_FOLLOWED_TWITTER_FRIEND = "User followed Twitter friend";
	String USER_FOLLOWED_USER = "User followed another user";
	String USER_FOLLOW_FAILED = "User failed to follow/unfollow user";
	String USER_PROFILE_CHANGED_AVATAR = "User changed profile photo";
	String USER_PROFILE_CHANGED_PERSONAL_INFO = "User changed personal info";
	String USER_PROFILE_TAPPED_ACTIVITY = "User tapped activity";
	String USER_SEARCHED_USER = "Users search performed";
	String USER_UNFOLLOWED_USER = "User unfollowed another user";
}
