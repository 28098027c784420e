/*
 * Holds one review as a Realm model: its text and preview, its photos, a rating and an ordinal,
 * like and comment counters, liked and commented flags, and links to the author, the place,
 * credited and mentioned users and a badge. Every field is read and written through its accessor
 * pair, which on a managed object goes through Realm, so setters need an open write transaction on
 * that Realm's thread. getDefaultPhoto is the only derived value, and it is built from the photo
 * list.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm-persisted review of a place. A review written here has a uuid before it has a server id;
 * belongsToFeed marks reviews of the following feed.
 */
public class Review extends RealmObject {
    /**
     * Stays at the long default of 0 on a new object until setId is called.
     */
    private long id;
    private String uuid;
    private String content;
    private String contentPreview;
    /**
     * May be null on an unmanaged review that was never given a list, which is why getDefaultPhoto
     * checks it before reading.
     */
    private RealmList<ReviewPhoto> photos;
    /**
     * Boxed, unlike the other counters, so it can hold null for a count that was never set; a
     * caller unboxing it into an int must check for null first or get a NullPointerException.
     */
    private Integer photosCount;
    private boolean belongsToFeed;
    private int rating;
    private int ordinal;
    private int likesCount;
    private int commentsCount;
    private boolean commented;
    private boolean liked;
    private String shortUrl;
    /**
     * Lists of related objects; on a managed review, adding to or removing from these lists is
     * also a Realm write and needs the same open transaction.
     */
    private RealmList<User> credits;
    private RealmList<Mention> mentions;
    private User user;
    private Place place;
    private Badge badge;
    /**
     * All three dates are references and stay null until set, so code comparing editableUntil or
     * featuredAt with the current time must handle null.
     */
    private Date featuredAt;
    private Date editableUntil;
    private Date createdAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public RealmList<ReviewPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(RealmList<ReviewPhoto> photos) {
        this.photos = photos;
    }

    public Integer getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(Integer photosCount) {
        this.photosCount = photosCount;
    }

    public boolean isBelongsToFeed() {
        return belongsToFeed;
    }

    public void setBelongsToFeed(boolean belongsToFeed) {
        this.belongsToFeed = belongsToFeed;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public RealmList<User> getCredits() {
        return credits;
    }

    public void setCredits(RealmList<User> credits) {
        this.credits = credits;
    }

    public RealmList<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(RealmList<Mention> mentions) {
        this.mentions = mentions;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public Date getFeaturedAt() {
        return featuredAt;
    }

    public void setFeaturedAt(Date featuredAt) {
        this.featuredAt = featuredAt;
    }

    public Date getEditableUntil() {
        return editableUntil;
    }

    public void setEditableUntil(Date editableUntil) {
        this.editableUntil = editableUntil;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The first photo, or null when the review has none.
     */
    public ReviewPhoto getDefaultPhoto() {
        RealmList<ReviewPhoto> photos = getPhotos();
        // Checks null before size so that an unset list and an empty one both give null; with
        // three photos, index 0 is returned and the other two are ignored.
        return photos != null && photos.size() > 0 ? photos.get(0) : null;
    }
}
