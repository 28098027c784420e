/*
 * Holds one user as a Realm model: names, contact and profile text, social handles, role flags,
 * counters, and links to the avatar, influence and device records. Most of it is plain accessor
 * pairs; the two static getCurrentUser methods are the only logic, and both fetch the user through
 * the active Session rather than by a query here. On a managed object the setters write to the
 * Realm and need an open write transaction on that Realm's thread.
 */
package com.solrolia.carabao.model;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Realm-persisted user keyed by id. The signed-in user also holds the session's authentication
 * token, the guest flag and the push device.
 */
public class User extends RealmObject {
    private long id;
    private String authenticationToken;
    private boolean guest;
    /**
     * Two separate fields: setShortName does not update normalizedShortName, so a caller changing
     * one must set the other itself.
     */
    private String shortName;
    private String normalizedShortName;
    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String about;
    private String title;
    private String twitterUsername;
    /**
     * A primitive long, so it reads 0 when never set, while twitterUsername reads null in the same
     * case; check the one you rely on.
     */
    private long twitterId;
    private String instagramUsername;
    private String websiteUrl;
    /**
     * Independent flags; neither setter touches the other flag or numberOfSources.
     */
    private boolean source;
    private boolean ambassador;
    /**
     * Counters are plain ints that default to 0 and are never null, so a user whose counts were
     * never set cannot be told apart from one whose counts are zero.
     */
    private int numberOfReviews;
    private int numberOfBadges;
    private int numberOfFollowers;
    private int numberOfSources;
    /**
     * Links to other Realm objects; each is null until set, so callers reading avatar URLs or the
     * influence score must check for null first.
     */
    private UserAvatar avatar;
    private UserInfluence influence;
    private Device device;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getNormalizedShortName() {
        return normalizedShortName;
    }

    public void setNormalizedShortName(String normalizedShortName) {
        this.normalizedShortName = normalizedShortName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

    public void setTwitterUsername(String twitterUsername) {
        this.twitterUsername = twitterUsername;
    }

    public long getTwitterId() {
        return twitterId;
    }

    public void setTwitterId(long twitterId) {
        this.twitterId = twitterId;
    }

    public String getInstagramUsername() {
        return instagramUsername;
    }

    public void setInstagramUsername(String instagramUsername) {
        this.instagramUsername = instagramUsername;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.source = source;
    }

    public boolean isAmbassador() {
        return ambassador;
    }

    public void setAmbassador(boolean ambassador) {
        this.ambassador = ambassador;
    }

    public int getNumberOfReviews() {
        return numberOfReviews;
    }

    public void setNumberOfReviews(int numberOfReviews) {
        this.numberOfReviews = numberOfReviews;
    }

    public int getNumberOfBadges() {
        return numberOfBadges;
    }

    public void setNumberOfBadges(int numberOfBadges) {
        this.numberOfBadges = numberOfBadges;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    public int getNumberOfSources() {
        return numberOfSources;
    }

    public void setNumberOfSources(int numberOfSources) {
        this.numberOfSources = numberOfSources;
    }

    public UserAvatar getAvatar() {
        return avatar;
    }

    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public UserInfluence getInfluence() {
        return influence;
    }

    public void setInfluence(UserInfluence influence) {
        this.influence = influence;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * The stored user of the active session, or null when there is none. Main thread only.
     */
    public static User getCurrentUser() {
        // Delegates entirely to the active Session, so the result depends on that session's stored
        // user and on no field of this class.
        return Session.getActiveSession().getUser();
    }

    /**
     * Same lookup through the active Session, but it hands the session the caller's Realm
     * instance, for callers that hold their own Realm instead of the main-thread one the other
     * form notes.
     */
    public static User getCurrentUser(Realm realm) {
        return Session.getActiveSession().getUser(realm);
    }
}
