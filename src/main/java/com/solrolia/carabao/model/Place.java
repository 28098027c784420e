/*
 * Stores one place as a Realm object keyed by id, with 29 fields and only accessors. Nested data
 * lives in linked objects: stats, sources, recommenders, business hours, special and saved
 * special. The category is kept flat, as names and ids instead of a link. lists links the
 * CarabaoList rows that hold the place. Flags and numbers such as recommended, reviewed, distance
 * and rating are stored as given, and nothing here derives them.
 */
package com.solrolia.carabao.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-persisted place keyed by id, with its category, location, prices, stats, hours, special,
 * and the current user's lists that hold it.
 */
public class Place extends RealmObject {
    /**
     * Primary key: Realm keeps one Place per id, so a place saved again with the same id matches
     * the existing row.
     */
    @PrimaryKey
    private long id;
    private String name;
    private String address;
    private String countryCode;
    /**
     * Currency of minimumPrice and maximumPrice, which hold bare numbers.
     */
    private String currencyCode;
    /**
     * The category is flattened: its name, its id, and the top category's id and icon are copied
     * here instead of linked to a Category, so they do not follow later changes to Category rows.
     */
    private String categoryName;
    private long categoryId;
    private long topCategoryId;
    private String topCategoryIcon;
    private double latitude;
    private double longitude;
    /**
     * A stored value. Nothing here computes it from latitude and longitude, so it keeps whatever
     * the last writer set.
     */
    private double distance;
    /**
     * No range is enforced on the rating.
     */
    private double rating;
    private PlaceStats stats;
    private PlaceSources sources;
    private PlaceRecommenders recommenders;
    /**
     * Stored as given. Nothing here derives these flags from recommenders or from reviews.
     */
    private boolean recommended;
    private boolean reviewed;
    private BusinessHours businessHours;
    private String phone;
    /**
     * The minimum and maximum prices are not checked against each other.
     */
    private double minimumPrice;
    private double maximumPrice;
    /**
     * A single String that this class does not split.
     */
    private String paymentOptions;
    /**
     * Only a flag. MenuSection links to its place through MenuSection.place, not from here.
     */
    private boolean hasMenu;
    /**
     * Its accessors are isClosed() and setClosed().
     */
    private boolean isClosed;
    private String shortUrl;
    /**
     * CarabaoList keeps only a count in items and has no link back, so that count is maintained
     * apart from this list.
     */
    private RealmList<CarabaoList> lists;
    /**
     * special and savedSpecial are independent links, and either may be null.
     */
    private Special special;
    private SavedSpecial savedSpecial;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getTopCategoryId() {
        return topCategoryId;
    }

    public void setTopCategoryId(long topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public String getTopCategoryIcon() {
        return topCategoryIcon;
    }

    public void setTopCategoryIcon(String topCategoryIcon) {
        this.topCategoryIcon = topCategoryIcon;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public PlaceStats getStats() {
        return stats;
    }

    public void setStats(PlaceStats stats) {
        this.stats = stats;
    }

    public PlaceSources getSources() {
        return sources;
    }

    public void setSources(PlaceSources sources) {
        this.sources = sources;
    }

    public PlaceRecommenders getRecommenders() {
        return recommenders;
    }

    public void setRecommenders(PlaceRecommenders recommenders) {
        this.recommenders = recommenders;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHours businessHours) {
        this.businessHours = businessHours;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getMinimumPrice() {
        return minimumPrice;
    }

    public void setMinimumPrice(double minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public double getMaximumPrice() {
        return maximumPrice;
    }

    public void setMaximumPrice(double maximumPrice) {
        this.maximumPrice = maximumPrice;
    }

    public String getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(String paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public boolean isHasMenu() {
        return hasMenu;
    }

    public void setHasMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public RealmList<CarabaoList> getLists() {
        return lists;
    }

    public void setLists(RealmList<CarabaoList> lists) {
        this.lists = lists;
    }

    public Special getSpecial() {
        return special;
    }

    public void setSpecial(Special special) {
        this.special = special;
    }

    public SavedSpecial getSavedSpecial() {
        return savedSpecial;
    }

    public void setSavedSpecial(SavedSpecial savedSpecial) {
        this.savedSpecial = savedSpecial;
    }
}
