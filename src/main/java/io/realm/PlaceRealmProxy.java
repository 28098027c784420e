/*
 * Backs the Place model with a row of the Realm table class_Place: each overridden getter and
 * setter reads or writes one column of the bound row, using column numbers held in a
 * PlaceColumnInfo. Static helpers cover the rest of a row's life: initTable creates the table and
 * the tables it links to, and validateTable checks an existing file against the expected 29
 * columns and returns the resolved indexes. The JSON and copy methods turn JSON or plain objects
 * into managed rows, and createDetachedCopy turns a managed row back into a plain Place. Accessors
 * depend on the realm and row fields, which callers assign after construction.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolia.carabao.model.BusinessHours;
import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceRecommenders;
import com.solrolia.carabao.model.PlaceSources;
import com.solrolia.carabao.model.PlaceStats;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Place whose overridden accessors never touch the plain Java fields and go straight
 * to the bound table row. A freshly constructed instance is inert until realm and row are
 * assigned, as createOrUpdateUsingJsonObject and copyOrUpdate do right after calling the
 * constructor.
 */
public class PlaceRealmProxy extends Place
    implements RealmObjectProxy {

    /**
     * Holds the column number of each Place field in one concrete table, resolved once by name so
     * that accessors can address columns by position. Proxies built in this class get their
     * instance from realm.schema.getColumnInfo(Place.class) and keep it for their lifetime.
     */
    static final class PlaceColumnInfo extends ColumnInfo {

        /**
         * Column position of the primary-key field. Like every index below, this is a position
         * within the table, not a field value, and it cannot change for the life of this object
         * because it is final.
         */
        public final long idIndex;
        public final long nameIndex;
        public final long addressIndex;
        public final long countryCodeIndex;
        public final long currencyCodeIndex;
        public final long categoryNameIndex;
        public final long categoryIdIndex;
        public final long topCategoryIdIndex;
        public final long topCategoryIconIndex;
        public final long latitudeIndex;
        public final long longitudeIndex;
        public final long distanceIndex;
        public final long ratingIndex;
        public final long statsIndex;
        public final long sourcesIndex;
        public final long recommendersIndex;
        public final long recommendedIndex;
        public final long reviewedIndex;
        public final long businessHoursIndex;
        public final long phoneIndex;
        public final long minimumPriceIndex;
        public final long maximumPriceIndex;
        public final long paymentOptionsIndex;
        public final long hasMenuIndex;
        public final long isClosedIndex;
        public final long shortUrlIndex;
        public final long listsIndex;
        public final long specialIndex;
        public final long savedSpecialIndex;

        /**
         * Resolves each of the 29 fields by name through getValidColumnIndex, passing the file
         * path, table and class name along with the field name. Each result is stored twice: once
         * in its final field for fast access by the accessors, and once in the name-keyed map.
         */
        PlaceColumnInfo(String path, Table table) {
            // Sized for the 29 fields. The capacity affects only how often the map grows, never
            // its contents.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(29);
            this.idIndex = getValidColumnIndex(path, table, "Place", "id");
            indicesMap.put("id", this.idIndex);

            this.nameIndex = getValidColumnIndex(path, table, "Place", "name");
            indicesMap.put("name", this.nameIndex);

            this.addressIndex = getValidColumnIndex(path, table, "Place", "address");
            indicesMap.put("address", this.addressIndex);

            this.countryCodeIndex = getValidColumnIndex(path, table, "Place", "countryCode");
            indicesMap.put("countryCode", this.countryCodeIndex);

            this.currencyCodeIndex = getValidColumnIndex(path, table, "Place", "currencyCode");
            indicesMap.put("currencyCode", this.currencyCodeIndex);

            this.categoryNameIndex = getValidColumnIndex(path, table, "Place", "categoryName");
            indicesMap.put("categoryName", this.categoryNameIndex);

            this.categoryIdIndex = getValidColumnIndex(path, table, "Place", "categoryId");
            indicesMap.put("categoryId", this.categoryIdIndex);

            this.topCategoryIdIndex = getValidColumnIndex(path, table, "Place", "topCategoryId");
            indicesMap.put("topCategoryId", this.topCategoryIdIndex);

            this.topCategoryIconIndex = getValidColumnIndex(path, table, "Place", "topCategoryIcon");
            indicesMap.put("topCategoryIcon", this.topCategoryIconIndex);

            this.latitudeIndex = getValidColumnIndex(path, table, "Place", "latitude");
            indicesMap.put("latitude", this.latitudeIndex);

            this.longitudeIndex = getValidColumnIndex(path, table, "Place", "longitude");
            indicesMap.put("longitude", this.longitudeIndex);

            this.distanceIndex = getValidColumnIndex(path, table, "Place", "distance");
            indicesMap.put("distance", this.distanceIndex);

            this.ratingIndex = getValidColumnIndex(path, table, "Place", "rating");
            indicesMap.put("rating", this.ratingIndex);

            this.statsIndex = getValidColumnIndex(path, table, "Place", "stats");
            indicesMap.put("stats", this.statsIndex);

            this.sourcesIndex = getValidColumnIndex(path, table, "Place", "sources");
            indicesMap.put("sources", this.sourcesIndex);

            this.recommendersIndex = getValidColumnIndex(path, table, "Place", "recommenders");
            indicesMap.put("recommenders", this.recommendersIndex);

            this.recommendedIndex = getValidColumnIndex(path, table, "Place", "recommended");
            indicesMap.put("recommended", this.recommendedIndex);

            this.reviewedIndex = getValidColumnIndex(path, table, "Place", "reviewed");
            indicesMap.put("reviewed", this.reviewedIndex);

            this.businessHoursIndex = getValidColumnIndex(path, table, "Place", "businessHours");
            indicesMap.put("businessHours", this.businessHoursIndex);

            this.phoneIndex = getValidColumnIndex(path, table, "Place", "phone");
            indicesMap.put("phone", this.phoneIndex);

            this.minimumPriceIndex = getValidColumnIndex(path, table, "Place", "minimumPrice");
            indicesMap.put("minimumPrice", this.minimumPriceIndex);

            this.maximumPriceIndex = getValidColumnIndex(path, table, "Place", "maximumPrice");
            indicesMap.put("maximumPrice", this.maximumPriceIndex);

            this.paymentOptionsIndex = getValidColumnIndex(path, table, "Place", "paymentOptions");
            indicesMap.put("paymentOptions", this.paymentOptionsIndex);

            this.hasMenuIndex = getValidColumnIndex(path, table, "Place", "hasMenu");
            indicesMap.put("hasMenu", this.hasMenuIndex);

            this.isClosedIndex = getValidColumnIndex(path, table, "Place", "isClosed");
            indicesMap.put("isClosed", this.isClosedIndex);

            this.shortUrlIndex = getValidColumnIndex(path, table, "Place", "shortUrl");
            indicesMap.put("shortUrl", this.shortUrlIndex);

            this.listsIndex = getValidColumnIndex(path, table, "Place", "lists");
            indicesMap.put("lists", this.listsIndex);

            this.specialIndex = getValidColumnIndex(path, table, "Place", "special");
            indicesMap.put("special", this.specialIndex);

            this.savedSpecialIndex = getValidColumnIndex(path, table, "Place", "savedSpecial");
            indicesMap.put("savedSpecial", this.savedSpecialIndex);

            // Installs the name-to-index map only after all 29 lookups have run. If any lookup
            // throws, this line is never reached and the base class never receives a partly filled
            // map.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column numbers for the table this proxy's row lives in. Every accessor indexes row with one
     * of its fields, so it must describe the same table as row, or reads and writes land in the
     * wrong columns.
     */
    private final PlaceColumnInfo columnInfo;

    /**
     * Lazily created wrapper around the row's link list for the lists field. getLists fills it on
     * the first call and returns the same instance afterwards, so repeated calls on one proxy give
     * one RealmList object.
     */
    private RealmList<CarabaoList> listsRealmList;
    /**
     * Field names in declared order. This is the same order in which initTable adds columns. The
     * list is exposed read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("name");
        fieldNames.add("address");
        fieldNames.add("countryCode");
        fieldNames.add("currencyCode");
        fieldNames.add("categoryName");
        fieldNames.add("categoryId");
        fieldNames.add("topCategoryId");
        fieldNames.add("topCategoryIcon");
        fieldNames.add("latitude");
        fieldNames.add("longitude");
        fieldNames.add("distance");
        fieldNames.add("rating");
        fieldNames.add("stats");
        fieldNames.add("sources");
        fieldNames.add("recommenders");
        fieldNames.add("recommended");
        fieldNames.add("reviewed");
        fieldNames.add("businessHours");
        fieldNames.add("phone");
        fieldNames.add("minimumPrice");
        fieldNames.add("maximumPrice");
        fieldNames.add("paymentOptions");
        fieldNames.add("hasMenu");
        fieldNames.add("isClosed");
        fieldNames.add("shortUrl");
        fieldNames.add("lists");
        fieldNames.add("special");
        fieldNames.add("savedSpecial");
        // Wrapping the list in an unmodifiable view means callers of getFieldNames get an
        // UnsupportedOperationException on any attempt to change it. The backing ArrayList is
        // referenced only from this static block.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Accepts the generic ColumnInfo and casts it. Passing info built for another model class
     * fails here with a ClassCastException, instead of later with wrong column numbers. realm and
     * row are left unset; the caller must assign both before any accessor runs.
     */
    PlaceRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PlaceColumnInfo) columnInfo;
    }

    /**
     * Reads the id column of the bound row. Every accessor first calls realm.checkIfValid, so the
     * Realm can reject the call before the row is touched. The casts in the accessors are identity
     * casts, which is why the cast warning is suppressed.
     */
    @SuppressWarnings("cast")
    @Override
    public long getId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.idIndex);
    }

    /**
     * Writes the primary-key column directly. Nothing in this method checks whether another row
     * already holds the same value.
     */
    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idIndex, (long) value);
    }

    /**
     * Returns null when the cell holds null. initTable creates this column nullable, and
     * validateTable insists that it is.
     */
    @SuppressWarnings("cast")
    @Override
    public String getName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.nameIndex);
    }

    /**
     * Every String setter has this shape. A null argument clears the cell with setNull and returns
     * early, so null never reaches setString. Any other value is stored as given. This works only
     * because initTable creates every String column with the nullable flag set to true.
     */
    @Override
    public void setName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.nameIndex);
            return;
        }
        row.setString(columnInfo.nameIndex, (String) value);
    }

    /**
     * Nullable String column; a stored null reads back as null.
     */
    @SuppressWarnings("cast")
    @Override
    public String getAddress() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.addressIndex);
    }

    /**
     * Same null handling as setName, applied to the address column.
     */
    @Override
    public void setAddress(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.addressIndex);
            return;
        }
        row.setString(columnInfo.addressIndex, (String) value);
    }

    /**
     * Nullable String column read through its own index in PlaceColumnInfo.
     */
    @SuppressWarnings("cast")
    @Override
    public String getCountryCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.countryCodeIndex);
    }

    /**
     * Null clears the countryCode cell. The value is stored exactly as given, with no length or
     * format check.
     */
    @Override
    public void setCountryCode(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.countryCodeIndex);
            return;
        }
        row.setString(columnInfo.countryCodeIndex, (String) value);
    }

    /**
     * Nullable String column; null is a legal stored value.
     */
    @SuppressWarnings("cast")
    @Override
    public String getCurrencyCode() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.currencyCodeIndex);
    }

    /**
     * Null clears the currencyCode cell. Any other string is stored unchanged.
     */
    @Override
    public void setCurrencyCode(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.currencyCodeIndex);
            return;
        }
        row.setString(columnInfo.currencyCodeIndex, (String) value);
    }

    /**
     * Nullable String column holding the category name.
     */
    @SuppressWarnings("cast")
    @Override
    public String getCategoryName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.categoryNameIndex);
    }

    /**
     * Null clears the categoryName cell via setNull; other values go through setString.
     */
    @Override
    public void setCategoryName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.categoryNameIndex);
            return;
        }
        row.setString(columnInfo.categoryNameIndex, (String) value);
    }

    /**
     * Non-nullable INTEGER column, so a long value is always returned and never null.
     */
    @SuppressWarnings("cast")
    @Override
    public long getCategoryId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.categoryIdIndex);
    }

    /**
     * Stores the full 64-bit value. There is no null path, because the column is created
     * non-nullable.
     */
    @Override
    public void setCategoryId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.categoryIdIndex, (long) value);
    }

    /**
     * Non-nullable INTEGER column, read as a primitive long.
     */
    @SuppressWarnings("cast")
    @Override
    public long getTopCategoryId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.topCategoryIdIndex);
    }

    /**
     * Writes the 64-bit value with no range check.
     */
    @Override
    public void setTopCategoryId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.topCategoryIdIndex, (long) value);
    }

    /**
     * Nullable String column. A stored null reads back as null.
     */
    @SuppressWarnings("cast")
    @Override
    public String getTopCategoryIcon() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.topCategoryIconIndex);
    }

    /**
     * Null clears the topCategoryIcon cell; any other string is stored unchanged.
     */
    @Override
    public void setTopCategoryIcon(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.topCategoryIconIndex);
            return;
        }
        row.setString(columnInfo.topCategoryIconIndex, (String) value);
    }

    /**
     * Non-nullable DOUBLE column returned as a primitive double.
     */
    @SuppressWarnings("cast")
    @Override
    public double getLatitude() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.latitudeIndex);
    }

    /**
     * Stores the double as given. This method applies no range check to latitude.
     */
    @Override
    public void setLatitude(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.latitudeIndex, (double) value);
    }

    /**
     * Non-nullable DOUBLE column read as a primitive double.
     */
    @SuppressWarnings("cast")
    @Override
    public double getLongitude() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.longitudeIndex);
    }

    /**
     * Stores the double as given, with no range check on longitude.
     */
    @Override
    public void setLongitude(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.longitudeIndex, (double) value);
    }

    /**
     * Non-nullable DOUBLE column holding whatever distance was last written.
     */
    @SuppressWarnings("cast")
    @Override
    public double getDistance() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.distanceIndex);
    }

    /**
     * Stores the distance as given. Nothing here computes it from latitude or longitude.
     */
    @Override
    public void setDistance(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.distanceIndex, (double) value);
    }

    /**
     * Non-nullable DOUBLE column read as a primitive double.
     */
    @SuppressWarnings("cast")
    @Override
    public double getRating() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.ratingIndex);
    }

    /**
     * Writes the rating unchanged, with no bounds applied.
     */
    @Override
    public void setRating(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.ratingIndex, (double) value);
    }

    /**
     * A null link yields null. Otherwise getLink gives the target's row number in the PlaceStats
     * table, and realm.get turns that row into a PlaceStats object.
     */
    @Override
    public PlaceStats getStats() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.statsIndex)) {
            return null;
        }
        return realm.get(PlaceStats.class, row.getLink(columnInfo.statsIndex));
    }

    /**
     * A null argument clears the link and skips both checks. Otherwise the target must be a
     * managed object (isValid) and must belong to this very Realm instance. That check compares
     * references, so an object from a separate instance opened on the same file is also rejected.
     * Only the target's row number is stored.
     */
    @Override
    public void setStats(PlaceStats value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.statsIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.statsIndex, value.row.getIndex());
    }

    /**
     * Same link reading as getStats, targeting the PlaceSources table.
     */
    @Override
    public PlaceSources getSources() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.sourcesIndex)) {
            return null;
        }
        return realm.get(PlaceSources.class, row.getLink(columnInfo.sourcesIndex));
    }

    /**
     * Same rules as setStats: null unlinks, and a non-null value must be valid and from this Realm
     * instance before its row number is stored.
     */
    @Override
    public void setSources(PlaceSources value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.sourcesIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.sourcesIndex, value.row.getIndex());
    }

    /**
     * Returns null for an empty link; otherwise it returns the PlaceRecommenders object at the
     * linked row.
     */
    @Override
    public PlaceRecommenders getRecommenders() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.recommendersIndex)) {
            return null;
        }
        return realm.get(PlaceRecommenders.class, row.getLink(columnInfo.recommendersIndex));
    }

    /**
     * Links a PlaceRecommenders row after the same validity and same-Realm checks as the other
     * single-link setters.
     */
    @Override
    public void setRecommenders(PlaceRecommenders value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.recommendersIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.recommendersIndex, value.row.getIndex());
    }

    /**
     * Non-nullable BOOLEAN column, so this always returns true or false.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean isRecommended() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.recommendedIndex);
    }

    /**
     * Writes the boolean directly; no null path exists for this column.
     */
    @Override
    public void setRecommended(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.recommendedIndex, (boolean) value);
    }

    /**
     * Non-nullable BOOLEAN column read as a primitive boolean.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean isReviewed() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.reviewedIndex);
    }

    /**
     * Writes the reviewed flag into its BOOLEAN column.
     */
    @Override
    public void setReviewed(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.reviewedIndex, (boolean) value);
    }

    /**
     * Null for an empty link; otherwise it returns the BusinessHours object at the linked row.
     */
    @Override
    public BusinessHours getBusinessHours() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.businessHoursIndex)) {
            return null;
        }
        return realm.get(BusinessHours.class, row.getLink(columnInfo.businessHoursIndex));
    }

    /**
     * Links a BusinessHours row. The value must be valid and belong to this same Realm instance;
     * null unlinks.
     */
    @Override
    public void setBusinessHours(BusinessHours value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.businessHoursIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.businessHoursIndex, value.row.getIndex());
    }

    /**
     * Nullable String column for the phone value, stored as text.
     */
    @SuppressWarnings("cast")
    @Override
    public String getPhone() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.phoneIndex);
    }

    /**
     * Null clears the phone cell. Otherwise the string is stored verbatim, with no format check.
     */
    @Override
    public void setPhone(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.phoneIndex);
            return;
        }
        row.setString(columnInfo.phoneIndex, (String) value);
    }

    /**
     * Non-nullable DOUBLE column read as a primitive double.
     */
    @SuppressWarnings("cast")
    @Override
    public double getMinimumPrice() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.minimumPriceIndex);
    }

    /**
     * Stores the value as given. Nothing here compares it with maximumPrice.
     */
    @Override
    public void setMinimumPrice(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.minimumPriceIndex, (double) value);
    }

    /**
     * Non-nullable DOUBLE column read as a primitive double.
     */
    @SuppressWarnings("cast")
    @Override
    public double getMaximumPrice() {
        realm.checkIfValid();
        return (double) row.getDouble(columnInfo.maximumPriceIndex);
    }

    /**
     * Stores the value as given, without any ordering check against minimumPrice.
     */
    @Override
    public void setMaximumPrice(double value) {
        realm.checkIfValid();
        row.setDouble(columnInfo.maximumPriceIndex, (double) value);
    }

    /**
     * Nullable String column; a stored null reads back as null.
     */
    @SuppressWarnings("cast")
    @Override
    public String getPaymentOptions() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.paymentOptionsIndex);
    }

    /**
     * Null clears the paymentOptions cell; any other string is stored as one value.
     */
    @Override
    public void setPaymentOptions(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.paymentOptionsIndex);
            return;
        }
        row.setString(columnInfo.paymentOptionsIndex, (String) value);
    }

    /**
     * Non-nullable BOOLEAN column for hasMenu.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean isHasMenu() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.hasMenuIndex);
    }

    /**
     * Writes hasMenu into its BOOLEAN column.
     */
    @Override
    public void setHasMenu(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.hasMenuIndex, (boolean) value);
    }

    /**
     * Reads the isClosed column. The accessor name drops the "is" prefix of the field name, while
     * the column keeps it.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean isClosed() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.isClosedIndex);
    }

    /**
     * Writes to the isClosed column even though the setter is named setClosed. The JSON readers
     * map the key isClosed to this method.
     */
    @Override
    public void setClosed(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isClosedIndex, (boolean) value);
    }

    /**
     * Nullable String column for shortUrl.
     */
    @SuppressWarnings("cast")
    @Override
    public String getShortUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.shortUrlIndex);
    }

    /**
     * Null clears the shortUrl cell; any other value is stored unchanged.
     */
    @Override
    public void setShortUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.shortUrlIndex);
            return;
        }
        row.setString(columnInfo.shortUrlIndex, (String) value);
    }

    /**
     * The first call wraps the row's link list in a RealmList bound to this Realm and caches it.
     * Later calls return that same object, so changes made through it are changes to the row's
     * links.
     */
    @Override
    public RealmList<CarabaoList> getLists() {
        realm.checkIfValid();
        // use the cached value if available
        if (listsRealmList != null) {
            return listsRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.listsIndex);
            listsRealmList = new RealmList<CarabaoList>(CarabaoList.class, linkView, realm);
            return listsRealmList;
        }
    }

    /**
     * Replaces the whole link list. Elements are checked one by one while their row numbers are
     * appended. If an element fails, the links appended before it stay in place and the rest are
     * not added.
     */
    @Override
    public void setLists(RealmList<CarabaoList> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.listsIndex);
        // The clear runs before the null check, which is why null leaves the field empty instead
        // of leaving it unchanged.
        links.clear();
        if (value == null) {
            return;
        }
        // Order is preserved. For example, a value holding CarabaoList rows 4 and 9 leaves the
        // link list as [4, 9].
        for (RealmObject linkedObject : value) {
            if (!(linkedObject.isValid())) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Null for an empty link; otherwise it returns the Special object at the linked row.
     */
    @Override
    public Special getSpecial() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.specialIndex)) {
            return null;
        }
        return realm.get(Special.class, row.getLink(columnInfo.specialIndex));
    }

    /**
     * Links a Special row after the validity and same-Realm checks; null clears the link.
     */
    @Override
    public void setSpecial(Special value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.specialIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.specialIndex, value.row.getIndex());
    }

    /**
     * Null for an empty link; otherwise it returns the SavedSpecial object at the linked row.
     */
    @Override
    public SavedSpecial getSavedSpecial() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.savedSpecialIndex)) {
            return null;
        }
        return realm.get(SavedSpecial.class, row.getLink(columnInfo.savedSpecialIndex));
    }

    /**
     * Links a SavedSpecial row under the same rules as the other single-link setters.
     */
    @Override
    public void setSavedSpecial(SavedSpecial value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.savedSpecialIndex);
            return;
        }
        if (!(value.isValid())) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.savedSpecialIndex, value.row.getIndex());
    }

    /**
     * Creates class_Place only when it is absent. An existing table is returned unchanged, and its
     * columns are not checked here; validateTable does that. Columns are added in the same order
     * as FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Place")) {
            Table table = transaction.getTable("class_Place");
            // The third argument is the nullable flag. It is false for every long, double and
            // boolean column and true for every String column. validateTable later enforces
            // exactly this split.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.STRING, "name", true);
            table.addColumn(RealmFieldType.STRING, "address", true);
            table.addColumn(RealmFieldType.STRING, "countryCode", true);
            table.addColumn(RealmFieldType.STRING, "currencyCode", true);
            table.addColumn(RealmFieldType.STRING, "categoryName", true);
            table.addColumn(RealmFieldType.INTEGER, "categoryId", false);
            table.addColumn(RealmFieldType.INTEGER, "topCategoryId", false);
            table.addColumn(RealmFieldType.STRING, "topCategoryIcon", true);
            table.addColumn(RealmFieldType.DOUBLE, "latitude", false);
            table.addColumn(RealmFieldType.DOUBLE, "longitude", false);
            table.addColumn(RealmFieldType.DOUBLE, "distance", false);
            table.addColumn(RealmFieldType.DOUBLE, "rating", false);
            // A link column needs its target table to exist when it is added. So each linked
            // class's table is created first, inside the same transaction, if it is still missing.
            if (!transaction.hasTable("class_PlaceStats")) {
                PlaceStatsRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "stats", transaction.getTable("class_PlaceStats"));
            if (!transaction.hasTable("class_PlaceSources")) {
                PlaceSourcesRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "sources", transaction.getTable("class_PlaceSources"));
            if (!transaction.hasTable("class_PlaceRecommenders")) {
                PlaceRecommendersRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "recommenders", transaction.getTable("class_PlaceRecommenders"));
            table.addColumn(RealmFieldType.BOOLEAN, "recommended", false);
            table.addColumn(RealmFieldType.BOOLEAN, "reviewed", false);
            if (!transaction.hasTable("class_BusinessHours")) {
                BusinessHoursRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "businessHours", transaction.getTable("class_BusinessHours"));
            table.addColumn(RealmFieldType.STRING, "phone", true);
            table.addColumn(RealmFieldType.DOUBLE, "minimumPrice", false);
            table.addColumn(RealmFieldType.DOUBLE, "maximumPrice", false);
            table.addColumn(RealmFieldType.STRING, "paymentOptions", true);
            table.addColumn(RealmFieldType.BOOLEAN, "hasMenu", false);
            table.addColumn(RealmFieldType.BOOLEAN, "isClosed", false);
            table.addColumn(RealmFieldType.STRING, "shortUrl", true);
            if (!transaction.hasTable("class_CarabaoList")) {
                CarabaoListRealmProxy.initTable(transaction);
            }
            // lists is a LIST link column, so it can hold any number of CarabaoList rows, unlike
            // the single-row OBJECT links above.
            table.addColumnLink(RealmFieldType.LIST, "lists", transaction.getTable("class_CarabaoList"));
            if (!transaction.hasTable("class_Special")) {
                SpecialRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "special", transaction.getTable("class_Special"));
            if (!transaction.hasTable("class_SavedSpecial")) {
                SavedSpecialRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "savedSpecial", transaction.getTable("class_SavedSpecial"));
            // id gets a search index and becomes the primary key. validateTable demands both, and
            // the id lookups in createOrUpdateUsingJsonObject and copyOrUpdate find the column
            // through getPrimaryKey.
            table.addSearchIndex(table.getColumnIndex("id"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Place");
    }

    /**
     * Checks an existing file against the layout initTable would create. It throws
     * RealmMigrationNeededException with the file path at the first mismatch and returns the
     * resolved column indexes when everything matches. Checks run in field order, so when two
     * fields are wrong only the earlier one is reported.
     */
    public static PlaceColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Place")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "The Place class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Place");
        // An exact count is required. A table with a 30th column fails here even if all 29
        // expected fields are correct.
        if (table.getColumnCount() != 29) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 29 but was " + table.getColumnCount());
        }
        // Maps each existing column's name to its type, so that the per-field checks below can
        // test presence and type by name wherever the column sits.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 29; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability and link-target tests below
        // address columns through its indexes.
        final PlaceColumnInfo columnInfo = new PlaceColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("id")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        // Primitive fields (long, double and boolean) must be non-nullable in the file, while
        // String fields must be nullable. A mismatch either way means the file needs migrating.
        if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares column numbers: the table's primary-key column must be the column named id. Any
        // other primary-key column gives a different number and fails.
        if (table.getPrimaryKey() != table.getColumnIndex("id")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        // String fields must be nullable, matching the true flag that initTable passes for them.
        if (!table.isColumnNullable(columnInfo.nameIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("address")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'address' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("address") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'address' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.addressIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'address' is required. Either set @Required to field 'address' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("countryCode")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'countryCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("countryCode") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'countryCode' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.countryCodeIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'countryCode' is required. Either set @Required to field 'countryCode' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("currencyCode")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'currencyCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("currencyCode") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'currencyCode' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.currencyCodeIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'currencyCode' is required. Either set @Required to field 'currencyCode' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("categoryName")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'categoryName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryName") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'categoryName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.categoryNameIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'categoryName' is required. Either set @Required to field 'categoryName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("categoryId")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'categoryId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryId") != RealmFieldType.INTEGER) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'categoryId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.categoryIdIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'categoryId' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoryId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("topCategoryId")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'topCategoryId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("topCategoryId") != RealmFieldType.INTEGER) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'topCategoryId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.topCategoryIdIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'topCategoryId' does support null values in the existing Realm file. Use corresponding boxed type for field 'topCategoryId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("topCategoryIcon")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'topCategoryIcon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("topCategoryIcon") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'topCategoryIcon' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.topCategoryIconIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'topCategoryIcon' is required. Either set @Required to field 'topCategoryIcon' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("latitude")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'latitude' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("latitude") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'latitude' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.latitudeIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'latitude' does support null values in the existing Realm file. Use corresponding boxed type for field 'latitude' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("longitude")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'longitude' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("longitude") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'longitude' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.longitudeIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'longitude' does support null values in the existing Realm file. Use corresponding boxed type for field 'longitude' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("distance")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'distance' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("distance") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'distance' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.distanceIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'distance' does support null values in the existing Realm file. Use corresponding boxed type for field 'distance' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("rating")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'rating' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rating") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'rating' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ratingIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'rating' does support null values in the existing Realm file. Use corresponding boxed type for field 'rating' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("stats")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'stats' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // An object link must have the OBJECT type, the target class's table must exist, and the
        // column's link target must have the same schema as that table. All three are checked in
        // that order.
        if (columnTypes.get("stats") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'PlaceStats' for field 'stats'");
        }
        if (!transaction.hasTable("class_PlaceStats")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_PlaceStats' for field 'stats'");
        }
        Table table_7 = transaction.getTable("class_PlaceStats");
        if (!table.getLinkTarget(columnInfo.statsIndex).hasSameSchema(table_7)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'stats': '" + table.getLinkTarget(columnInfo.statsIndex).getName() + "' expected - was '" + table_7.getName() + "'");
        }
        if (!columnTypes.containsKey("sources")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'sources' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sources") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'PlaceSources' for field 'sources'");
        }
        if (!transaction.hasTable("class_PlaceSources")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_PlaceSources' for field 'sources'");
        }
        Table table_8 = transaction.getTable("class_PlaceSources");
        if (!table.getLinkTarget(columnInfo.sourcesIndex).hasSameSchema(table_8)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'sources': '" + table.getLinkTarget(columnInfo.sourcesIndex).getName() + "' expected - was '" + table_8.getName() + "'");
        }
        if (!columnTypes.containsKey("recommenders")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'recommenders' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recommenders") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'PlaceRecommenders' for field 'recommenders'");
        }
        if (!transaction.hasTable("class_PlaceRecommenders")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_PlaceRecommenders' for field 'recommenders'");
        }
        Table table_9 = transaction.getTable("class_PlaceRecommenders");
        if (!table.getLinkTarget(columnInfo.recommendersIndex).hasSameSchema(table_9)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'recommenders': '" + table.getLinkTarget(columnInfo.recommendersIndex).getName() + "' expected - was '" + table_9.getName() + "'");
        }
        if (!columnTypes.containsKey("recommended")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'recommended' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recommended") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'recommended' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.recommendedIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'recommended' does support null values in the existing Realm file. Use corresponding boxed type for field 'recommended' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("reviewed")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'reviewed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("reviewed") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'reviewed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.reviewedIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'reviewed' does support null values in the existing Realm file. Use corresponding boxed type for field 'reviewed' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("businessHours")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'businessHours' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("businessHours") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'BusinessHours' for field 'businessHours'");
        }
        if (!transaction.hasTable("class_BusinessHours")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_BusinessHours' for field 'businessHours'");
        }
        Table table_11 = transaction.getTable("class_BusinessHours");
        if (!table.getLinkTarget(columnInfo.businessHoursIndex).hasSameSchema(table_11)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'businessHours': '" + table.getLinkTarget(columnInfo.businessHoursIndex).getName() + "' expected - was '" + table_11.getName() + "'");
        }
        if (!columnTypes.containsKey("phone")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'phone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("phone") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'phone' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.phoneIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'phone' is required. Either set @Required to field 'phone' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("minimumPrice")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'minimumPrice' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("minimumPrice") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'minimumPrice' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.minimumPriceIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'minimumPrice' does support null values in the existing Realm file. Use corresponding boxed type for field 'minimumPrice' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("maximumPrice")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'maximumPrice' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maximumPrice") != RealmFieldType.DOUBLE) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'double' for field 'maximumPrice' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.maximumPriceIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'maximumPrice' does support null values in the existing Realm file. Use corresponding boxed type for field 'maximumPrice' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("paymentOptions")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'paymentOptions' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("paymentOptions") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'paymentOptions' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.paymentOptionsIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'paymentOptions' is required. Either set @Required to field 'paymentOptions' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("hasMenu")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'hasMenu' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hasMenu") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'hasMenu' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.hasMenuIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'hasMenu' does support null values in the existing Realm file. Use corresponding boxed type for field 'hasMenu' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("isClosed")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'isClosed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isClosed") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isClosed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isClosedIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'isClosed' does support null values in the existing Realm file. Use corresponding boxed type for field 'isClosed' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("shortUrl")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'shortUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shortUrl") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'shortUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.shortUrlIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'shortUrl' is required. Either set @Required to field 'shortUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // lists must be a LIST column whose target has the same schema as class_CarabaoList.
        if (!columnTypes.containsKey("lists")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'lists'");
        }
        if (columnTypes.get("lists") != RealmFieldType.LIST) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'CarabaoList' for field 'lists'");
        }
        if (!transaction.hasTable("class_CarabaoList")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_CarabaoList' for field 'lists'");
        }
        Table table_27 = transaction.getTable("class_CarabaoList");
        if (!table.getLinkTarget(columnInfo.listsIndex).hasSameSchema(table_27)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'lists': '" + table.getLinkTarget(columnInfo.listsIndex).getName() + "' expected - was '" + table_27.getName() + "'");
        }
        if (!columnTypes.containsKey("special")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'special' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("special") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Special' for field 'special'");
        }
        if (!transaction.hasTable("class_Special")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Special' for field 'special'");
        }
        Table table_28 = transaction.getTable("class_Special");
        if (!table.getLinkTarget(columnInfo.specialIndex).hasSameSchema(table_28)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'special': '" + table.getLinkTarget(columnInfo.specialIndex).getName() + "' expected - was '" + table_28.getName() + "'");
        }
        if (!columnTypes.containsKey("savedSpecial")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'savedSpecial' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("savedSpecial") != RealmFieldType.OBJECT) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'SavedSpecial' for field 'savedSpecial'");
        }
        if (!transaction.hasTable("class_SavedSpecial")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_SavedSpecial' for field 'savedSpecial'");
        }
        Table table_29 = transaction.getTable("class_SavedSpecial");
        if (!table.getLinkTarget(columnInfo.savedSpecialIndex).hasSameSchema(table_29)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'savedSpecial': '" + table.getLinkTarget(columnInfo.savedSpecialIndex).getName() + "' expected - was '" + table_29.getName() + "'");
        }
        // Reaching this line means all 29 fields passed every check.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list; it is the same instance on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Writes a JSONObject into a Place row. With update true and a non-null id, it first looks for
     * an existing row with that primary key and writes into it; otherwise it creates a row. Only
     * keys present in the JSON are written, so absent keys leave existing values alone. Nested
     * objects and list items go through their own proxies with the same update flag.
     */
    @SuppressWarnings("cast")
    public static Place createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Place obj = null;
        if (update) {
            // The primary-key column is looked up through the table rather than taken from
            // PlaceColumnInfo.
            Table table = realm.getTable(Place.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A JSON null id skips the lookup and falls through to the creation branch.
            if (!json.isNull("id")) {
                // findFirstLong searches the primary-key column for the JSON id. For {"id": 42},
                // when row 42 exists, this returns that row's position and the proxy is bound to
                // it.
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
                // -1 means no row with this primary key exists
                if (rowIndex != -1L) {
                    // The proxy is assembled by hand: it is built with the schema's column info
                    // and then given realm and row, the two fields every accessor depends on.
                    obj = new PlaceRealmProxy(realm.schema.getColumnInfo(Place.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // Reached when update is false or when no row matched. The created row's key comes from
        // the JSON id when that key is present.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = realm.createObject(Place.class, null);
                } else {
                    obj = realm.createObject(Place.class, json.getLong("id"));
                }
            } else {
                // Without an id key, the object is created with no key argument.
                obj = realm.createObject(Place.class);
            }
        }
        // id is written again even when the row was just found or created with that same id. A
        // JSON null id throws here because id is a non-nullable long.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                obj.setId((long) json.getLong("id"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName(null);
            } else {
                obj.setName((String) json.getString("name"));
            }
        }
        if (json.has("address")) {
            if (json.isNull("address")) {
                obj.setAddress(null);
            } else {
                obj.setAddress((String) json.getString("address"));
            }
        }
        if (json.has("countryCode")) {
            if (json.isNull("countryCode")) {
                obj.setCountryCode(null);
            } else {
                obj.setCountryCode((String) json.getString("countryCode"));
            }
        }
        if (json.has("currencyCode")) {
            if (json.isNull("currencyCode")) {
                obj.setCurrencyCode(null);
            } else {
                obj.setCurrencyCode((String) json.getString("currencyCode"));
            }
        }
        if (json.has("categoryName")) {
            if (json.isNull("categoryName")) {
                obj.setCategoryName(null);
            } else {
                obj.setCategoryName((String) json.getString("categoryName"));
            }
        }
        // Numeric and boolean keys reject JSON null with an IllegalArgumentException. Keys handled
        // earlier, such as name, have already been written by then.
        if (json.has("categoryId")) {
            if (json.isNull("categoryId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field categoryId to null.");
            } else {
                obj.setCategoryId((long) json.getLong("categoryId"));
            }
        }
        if (json.has("topCategoryId")) {
            if (json.isNull("topCategoryId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field topCategoryId to null.");
            } else {
                obj.setTopCategoryId((long) json.getLong("topCategoryId"));
            }
        }
        if (json.has("topCategoryIcon")) {
            if (json.isNull("topCategoryIcon")) {
                obj.setTopCategoryIcon(null);
            } else {
                obj.setTopCategoryIcon((String) json.getString("topCategoryIcon"));
            }
        }
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field latitude to null.");
            } else {
                obj.setLatitude((double) json.getDouble("latitude"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field longitude to null.");
            } else {
                obj.setLongitude((double) json.getDouble("longitude"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                throw new IllegalArgumentException("Trying to set non-nullable field distance to null.");
            } else {
                obj.setDistance((double) json.getDouble("distance"));
            }
        }
        if (json.has("rating")) {
            if (json.isNull("rating")) {
                throw new IllegalArgumentException("Trying to set non-nullable field rating to null.");
            } else {
                obj.setRating((double) json.getDouble("rating"));
            }
        }
        // For a nested object, JSON null unlinks. Otherwise the sub-object is created or updated
        // through PlaceStatsRealmProxy with the same update flag, and the result is linked.
        if (json.has("stats")) {
            if (json.isNull("stats")) {
                obj.setStats(null);
            } else {
                PlaceStats statsObj = PlaceStatsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("stats"), update);
                obj.setStats(statsObj);
            }
        }
        if (json.has("sources")) {
            if (json.isNull("sources")) {
                obj.setSources(null);
            } else {
                PlaceSources sourcesObj = PlaceSourcesRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("sources"), update);
                obj.setSources(sourcesObj);
            }
        }
        if (json.has("recommenders")) {
            if (json.isNull("recommenders")) {
                obj.setRecommenders(null);
            } else {
                PlaceRecommenders recommendersObj = PlaceRecommendersRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("recommenders"), update);
                obj.setRecommenders(recommendersObj);
            }
        }
        if (json.has("recommended")) {
            if (json.isNull("recommended")) {
                throw new IllegalArgumentException("Trying to set non-nullable field recommended to null.");
            } else {
                obj.setRecommended((boolean) json.getBoolean("recommended"));
            }
        }
        if (json.has("reviewed")) {
            if (json.isNull("reviewed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field reviewed to null.");
            } else {
                obj.setReviewed((boolean) json.getBoolean("reviewed"));
            }
        }
        if (json.has("businessHours")) {
            if (json.isNull("businessHours")) {
                obj.setBusinessHours(null);
            } else {
                BusinessHours businessHoursObj = BusinessHoursRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("businessHours"), update);
                obj.setBusinessHours(businessHoursObj);
            }
        }
        if (json.has("phone")) {
            if (json.isNull("phone")) {
                obj.setPhone(null);
            } else {
                obj.setPhone((String) json.getString("phone"));
            }
        }
        if (json.has("minimumPrice")) {
            if (json.isNull("minimumPrice")) {
                throw new IllegalArgumentException("Trying to set non-nullable field minimumPrice to null.");
            } else {
                obj.setMinimumPrice((double) json.getDouble("minimumPrice"));
            }
        }
        if (json.has("maximumPrice")) {
            if (json.isNull("maximumPrice")) {
                throw new IllegalArgumentException("Trying to set non-nullable field maximumPrice to null.");
            } else {
                obj.setMaximumPrice((double) json.getDouble("maximumPrice"));
            }
        }
        if (json.has("paymentOptions")) {
            if (json.isNull("paymentOptions")) {
                obj.setPaymentOptions(null);
            } else {
                obj.setPaymentOptions((String) json.getString("paymentOptions"));
            }
        }
        if (json.has("hasMenu")) {
            if (json.isNull("hasMenu")) {
                throw new IllegalArgumentException("Trying to set non-nullable field hasMenu to null.");
            } else {
                obj.setHasMenu((boolean) json.getBoolean("hasMenu"));
            }
        }
        if (json.has("isClosed")) {
            if (json.isNull("isClosed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isClosed to null.");
            } else {
                obj.setClosed((boolean) json.getBoolean("isClosed"));
            }
        }
        if (json.has("shortUrl")) {
            if (json.isNull("shortUrl")) {
                obj.setShortUrl(null);
            } else {
                obj.setShortUrl((String) json.getString("shortUrl"));
            }
        }
        // lists is rebuilt from scratch. The current links are cleared, then one CarabaoList per
        // array element is created or updated and appended in array order. An array of three
        // objects leaves exactly three links, whatever the field held before.
        if (json.has("lists")) {
            if (json.isNull("lists")) {
                obj.setLists(null);
            } else {
                // getLists returns the cached RealmList, so this clear and every add in the loop
                // act on one list instance.
                obj.getLists().clear();
                JSONArray array = json.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    CarabaoList item = CarabaoListRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    obj.getLists().add(item);
                }
            }
        }
        if (json.has("special")) {
            if (json.isNull("special")) {
                obj.setSpecial(null);
            } else {
                Special specialObj = SpecialRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("special"), update);
                obj.setSpecial(specialObj);
            }
        }
        if (json.has("savedSpecial")) {
            if (json.isNull("savedSpecial")) {
                obj.setSavedSpecial(null);
            } else {
                SavedSpecial savedSpecialObj = SavedSpecialRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("savedSpecial"), update);
                obj.setSavedSpecial(savedSpecialObj);
            }
        }
        // The returned Place is the managed proxy, either the reused row or the newly created one.
        return obj;
    }

    /**
     * Streams one JSON object into a newly created Place row, handling name/value pairs in
     * whatever order they arrive. Unlike the JSONObject path, it never looks up an existing row
     * and has no update flag. Unknown names are skipped, and the reader is left just past the
     * object's closing brace.
     */
    @SuppressWarnings("cast")
    public static Place createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before any value is read, so if a value throws part-way through, the
        // fields read so far are already set on the new row.
        Place obj = realm.createObject(Place.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek comes first because nextLong cannot read a null token. The null is consumed
                // with skipValue before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    obj.setId((long) reader.nextLong());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName(null);
                } else {
                    obj.setName((String) reader.nextString());
                }
            } else if (name.equals("address")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAddress(null);
                } else {
                    obj.setAddress((String) reader.nextString());
                }
            } else if (name.equals("countryCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCountryCode(null);
                } else {
                    obj.setCountryCode((String) reader.nextString());
                }
            } else if (name.equals("currencyCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCurrencyCode(null);
                } else {
                    obj.setCurrencyCode((String) reader.nextString());
                }
            } else if (name.equals("categoryName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCategoryName(null);
                } else {
                    obj.setCategoryName((String) reader.nextString());
                }
            } else if (name.equals("categoryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field categoryId to null.");
                } else {
                    obj.setCategoryId((long) reader.nextLong());
                }
            } else if (name.equals("topCategoryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field topCategoryId to null.");
                } else {
                    obj.setTopCategoryId((long) reader.nextLong());
                }
            } else if (name.equals("topCategoryIcon")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTopCategoryIcon(null);
                } else {
                    obj.setTopCategoryIcon((String) reader.nextString());
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field latitude to null.");
                } else {
                    obj.setLatitude((double) reader.nextDouble());
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field longitude to null.");
                } else {
                    obj.setLongitude((double) reader.nextDouble());
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field distance to null.");
                } else {
                    obj.setDistance((double) reader.nextDouble());
                }
            } else if (name.equals("rating")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field rating to null.");
                } else {
                    obj.setRating((double) reader.nextDouble());
                }
            } else if (name.equals("stats")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStats(null);
                } else {
                    // The nested proxy reads the sub-object from the same reader. When it returns,
                    // the reader sits at the next name of this object.
                    PlaceStats statsObj = PlaceStatsRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setStats(statsObj);
                }
            } else if (name.equals("sources")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSources(null);
                } else {
                    PlaceSources sourcesObj = PlaceSourcesRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setSources(sourcesObj);
                }
            } else if (name.equals("recommenders")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setRecommenders(null);
                } else {
                    PlaceRecommenders recommendersObj = PlaceRecommendersRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setRecommenders(recommendersObj);
                }
            } else if (name.equals("recommended")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field recommended to null.");
                } else {
                    obj.setRecommended((boolean) reader.nextBoolean());
                }
            } else if (name.equals("reviewed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field reviewed to null.");
                } else {
                    obj.setReviewed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("businessHours")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBusinessHours(null);
                } else {
                    BusinessHours businessHoursObj = BusinessHoursRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setBusinessHours(businessHoursObj);
                }
            } else if (name.equals("phone")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPhone(null);
                } else {
                    obj.setPhone((String) reader.nextString());
                }
            } else if (name.equals("minimumPrice")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field minimumPrice to null.");
                } else {
                    obj.setMinimumPrice((double) reader.nextDouble());
                }
            } else if (name.equals("maximumPrice")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field maximumPrice to null.");
                } else {
                    obj.setMaximumPrice((double) reader.nextDouble());
                }
            } else if (name.equals("paymentOptions")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPaymentOptions(null);
                } else {
                    obj.setPaymentOptions((String) reader.nextString());
                }
            } else if (name.equals("hasMenu")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field hasMenu to null.");
                } else {
                    obj.setHasMenu((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isClosed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isClosed to null.");
                } else {
                    obj.setClosed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shortUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setShortUrl(null);
                } else {
                    obj.setShortUrl((String) reader.nextString());
                }
            } else if (name.equals("lists")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLists(null);
                } else {
                    // Items are appended as they are read. The list starts empty because the row
                    // was just created, so nothing is cleared first.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CarabaoList item = CarabaoListRealmProxy.createUsingJsonStream(realm, reader);
                        obj.getLists().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("special")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSpecial(null);
                } else {
                    Special specialObj = SpecialRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setSpecial(specialObj);
                }
            } else if (name.equals("savedSpecial")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSavedSpecial(null);
                } else {
                    SavedSpecial savedSpecialObj = SavedSpecialRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setSavedSpecial(savedSpecialObj);
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // fields in the input do not stop the parse.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing array or object
        // continues at the right token.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed Place for the given object. An object already managed by a Realm with the
     * same file path is returned unchanged. With update true, the id is looked up: a match is
     * overwritten through update, and no match falls back to copy, which creates a row. The cache
     * maps source objects to their managed counterparts, so shared or cyclic references are
     * handled once.
     */
    public static Place copyOrUpdate(Realm realm, Place object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Place realmObject = null;
        // The comparison is by path, so an object from another Realm instance opened on the same
        // file also counts as already managed.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Place.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Searches the primary-key column for the source object's id.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getId());
            // -1 means no row with this primary key exists
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                realmObject = new PlaceRealmProxy(realm.schema.getColumnInfo(Place.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The found row is registered in the cache before update runs. References back to
                // this object inside its own graph then resolve to this row instead of starting
                // another lookup.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source id and copies every field. The cache entry is made
     * before any link is followed, so a linked object that points back to newObject finds this row
     * in the cache. Linked objects already in the cache are reused; the rest go through their own
     * copyOrUpdate with the same update flag.
     */
    public static Place copy(Realm realm, Place newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The primary key is supplied at creation, so the row is keyed before any other field is
        // set. setId just below rewrites the same value.
        Place realmObject = realm.createObject(Place.class, newObject.getId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setName(newObject.getName());
        realmObject.setAddress(newObject.getAddress());
        realmObject.setCountryCode(newObject.getCountryCode());
        realmObject.setCurrencyCode(newObject.getCurrencyCode());
        realmObject.setCategoryName(newObject.getCategoryName());
        realmObject.setCategoryId(newObject.getCategoryId());
        realmObject.setTopCategoryId(newObject.getTopCategoryId());
        realmObject.setTopCategoryIcon(newObject.getTopCategoryIcon());
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());
        realmObject.setDistance(newObject.getDistance());
        realmObject.setRating(newObject.getRating());

        // Each single link follows one pattern: a null source clears the link, a cached
        // counterpart is linked directly, and anything else is copied or updated first.
        PlaceStats statsObj = newObject.getStats();
        if (statsObj != null) {
            PlaceStats cachestats = (PlaceStats) cache.get(statsObj);
            if (cachestats != null) {
                realmObject.setStats(cachestats);
            } else {
                realmObject.setStats(PlaceStatsRealmProxy.copyOrUpdate(realm, statsObj, update, cache));
            }
        } else {
            realmObject.setStats(null);
        }

        PlaceSources sourcesObj = newObject.getSources();
        if (sourcesObj != null) {
            PlaceSources cachesources = (PlaceSources) cache.get(sourcesObj);
            if (cachesources != null) {
                realmObject.setSources(cachesources);
            } else {
                realmObject.setSources(PlaceSourcesRealmProxy.copyOrUpdate(realm, sourcesObj, update, cache));
            }
        } else {
            realmObject.setSources(null);
        }

        PlaceRecommenders recommendersObj = newObject.getRecommenders();
        if (recommendersObj != null) {
            PlaceRecommenders cacherecommenders = (PlaceRecommenders) cache.get(recommendersObj);
            if (cacherecommenders != null) {
                realmObject.setRecommenders(cacherecommenders);
            } else {
                realmObject.setRecommenders(PlaceRecommendersRealmProxy.copyOrUpdate(realm, recommendersObj, update, cache));
            }
        } else {
            realmObject.setRecommenders(null);
        }

        realmObject.setRecommended(newObject.isRecommended());
        realmObject.setReviewed(newObject.isReviewed());

        BusinessHours businessHoursObj = newObject.getBusinessHours();
        if (businessHoursObj != null) {
            BusinessHours cachebusinessHours = (BusinessHours) cache.get(businessHoursObj);
            if (cachebusinessHours != null) {
                realmObject.setBusinessHours(cachebusinessHours);
            } else {
                realmObject.setBusinessHours(BusinessHoursRealmProxy.copyOrUpdate(realm, businessHoursObj, update, cache));
            }
        } else {
            realmObject.setBusinessHours(null);
        }

        realmObject.setPhone(newObject.getPhone());
        realmObject.setMinimumPrice(newObject.getMinimumPrice());
        realmObject.setMaximumPrice(newObject.getMaximumPrice());
        realmObject.setPaymentOptions(newObject.getPaymentOptions());
        realmObject.setHasMenu(newObject.isHasMenu());
        realmObject.setClosed(newObject.isClosed());
        realmObject.setShortUrl(newObject.getShortUrl());

        // Items are appended in source order. If one CarabaoList appears twice, the second
        // occurrence finds the first one's managed row in the cache, so the list gets two links to
        // one row.
        RealmList<CarabaoList> listsList = newObject.getLists();
        if (listsList != null) {
            RealmList<CarabaoList> listsRealmList = realmObject.getLists();
            for (int i = 0; i < listsList.size(); i++) {
                CarabaoList listsItem = listsList.get(i);
                CarabaoList cachelists = (CarabaoList) cache.get((CarabaoList) listsItem);
                if (cachelists != null) {
                    listsRealmList.add(cachelists);
                } else {
                    listsRealmList.add(CarabaoListRealmProxy.copyOrUpdate(realm, listsList.get(i), update, cache));
                }
            }
        }

        Special specialObj = newObject.getSpecial();
        if (specialObj != null) {
            Special cachespecial = (Special) cache.get(specialObj);
            if (cachespecial != null) {
                realmObject.setSpecial(cachespecial);
            } else {
                realmObject.setSpecial(SpecialRealmProxy.copyOrUpdate(realm, specialObj, update, cache));
            }
        } else {
            realmObject.setSpecial(null);
        }

        SavedSpecial savedSpecialObj = newObject.getSavedSpecial();
        if (savedSpecialObj != null) {
            SavedSpecial cachesavedSpecial = (SavedSpecial) cache.get(savedSpecialObj);
            if (cachesavedSpecial != null) {
                realmObject.setSavedSpecial(cachesavedSpecial);
            } else {
                realmObject.setSavedSpecial(SavedSpecialRealmProxy.copyOrUpdate(realm, savedSpecialObj, update, cache));
            }
        } else {
            realmObject.setSavedSpecial(null);
        }
        return realmObject;
    }

    /**
     * Builds a plain, unmanaged Place from a managed one, following links down to maxDepth. Each
     * link or list item is visited at currentDepth + 1. The cache records, for each managed
     * object, its plain copy and the smallest depth it was filled at, so shared objects stay
     * shared in the copy and cycles stop.
     */
    public static Place createDetachedCopy(Place realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        // Past maxDepth, or for an absent link, the result is null. For example, with maxDepth 1,
        // a Place reached at depth 2 comes back null here.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Place standaloneObject;
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // An object already filled at the same or a shallower depth has links reaching at
            // least as deep as is now possible, so its cached copy is returned untouched. For
            // example, an object cached at minDepth 1 and met again at depth 2 is returned as is.
            if (currentDepth >= cachedObject.minDepth) {
                return (Place) cachedObject.object;
            }
            // Reuse the cached object, now encountered at a lower depth.
            standaloneObject = (Place) cachedObject.object;
            // Lowering minDepth before refilling makes later visits at this depth return early.
            // For example, with maxDepth 3, an object cached at depth 3 and met again at depth 1
            // is refilled with links two levels deeper than before.
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new Place();
            // The entry is added before any link is followed, so a cycle leading back to this
            // Place finds it and stops.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setId(realmObject.getId());
        standaloneObject.setName(realmObject.getName());
        standaloneObject.setAddress(realmObject.getAddress());
        standaloneObject.setCountryCode(realmObject.getCountryCode());
        standaloneObject.setCurrencyCode(realmObject.getCurrencyCode());
        standaloneObject.setCategoryName(realmObject.getCategoryName());
        standaloneObject.setCategoryId(realmObject.getCategoryId());
        standaloneObject.setTopCategoryId(realmObject.getTopCategoryId());
        standaloneObject.setTopCategoryIcon(realmObject.getTopCategoryIcon());
        standaloneObject.setLatitude(realmObject.getLatitude());
        standaloneObject.setLongitude(realmObject.getLongitude());
        standaloneObject.setDistance(realmObject.getDistance());
        standaloneObject.setRating(realmObject.getRating());
        // Deep copy of stats
        standaloneObject.setStats(PlaceStatsRealmProxy.createDetachedCopy(realmObject.getStats(), currentDepth + 1, maxDepth, cache));
        // Deep copy of sources
        standaloneObject.setSources(PlaceSourcesRealmProxy.createDetachedCopy(realmObject.getSources(), currentDepth + 1, maxDepth, cache));
        // Deep copy of recommenders
        standaloneObject.setRecommenders(PlaceRecommendersRealmProxy.createDetachedCopy(realmObject.getRecommenders(), currentDepth + 1, maxDepth, cache));
        standaloneObject.setRecommended(realmObject.isRecommended());
        standaloneObject.setReviewed(realmObject.isReviewed());
        // Deep copy of businessHours
        standaloneObject.setBusinessHours(BusinessHoursRealmProxy.createDetachedCopy(realmObject.getBusinessHours(), currentDepth + 1, maxDepth, cache));
        standaloneObject.setPhone(realmObject.getPhone());
        standaloneObject.setMinimumPrice(realmObject.getMinimumPrice());
        standaloneObject.setMaximumPrice(realmObject.getMaximumPrice());
        standaloneObject.setPaymentOptions(realmObject.getPaymentOptions());
        standaloneObject.setHasMenu(realmObject.isHasMenu());
        standaloneObject.setClosed(realmObject.isClosed());
        standaloneObject.setShortUrl(realmObject.getShortUrl());
        // Deep copy of lists
        if (currentDepth == maxDepth) {
            standaloneObject.setLists(null);
        } else {
            RealmList<CarabaoList> managedlistsList = realmObject.getLists();
            RealmList<CarabaoList> standalonelistsList = new RealmList<CarabaoList>();
            standaloneObject.setLists(standalonelistsList);
            int nextDepth = currentDepth + 1;
            // The size is read once. The managed list is only read in this loop, never changed.
            int size = managedlistsList.size();
            for (int i = 0; i < size; i++) {
                CarabaoList item = CarabaoListRealmProxy.createDetachedCopy(managedlistsList.get(i), nextDepth, maxDepth, cache);
                standalonelistsList.add(item);
            }
        }
        // Deep copy of special
        standaloneObject.setSpecial(SpecialRealmProxy.createDetachedCopy(realmObject.getSpecial(), currentDepth + 1, maxDepth, cache));
        // Deep copy of savedSpecial
        standaloneObject.setSavedSpecial(SavedSpecialRealmProxy.createDetachedCopy(realmObject.getSavedSpecial(), currentDepth + 1, maxDepth, cache));
        return standaloneObject;
    }

    /**
     * Overwrites every field except id of an existing managed row with the values from newObject.
     * id is skipped because the row was found by it. Links are re-pointed as in copy, but nested
     * objects always go through copyOrUpdate with update set to true, whatever flag the caller
     * passed.
     */
    static Place update(Realm realm, Place realmObject, Place newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setName(newObject.getName());
        realmObject.setAddress(newObject.getAddress());
        realmObject.setCountryCode(newObject.getCountryCode());
        realmObject.setCurrencyCode(newObject.getCurrencyCode());
        realmObject.setCategoryName(newObject.getCategoryName());
        realmObject.setCategoryId(newObject.getCategoryId());
        realmObject.setTopCategoryId(newObject.getTopCategoryId());
        realmObject.setTopCategoryIcon(newObject.getTopCategoryIcon());
        realmObject.setLatitude(newObject.getLatitude());
        realmObject.setLongitude(newObject.getLongitude());
        realmObject.setDistance(newObject.getDistance());
        realmObject.setRating(newObject.getRating());

        PlaceStats statsObj = newObject.getStats();
        if (statsObj != null) {
            PlaceStats cachestats = (PlaceStats) cache.get(statsObj);
            if (cachestats != null) {
                realmObject.setStats(cachestats);
            } else {
                realmObject.setStats(PlaceStatsRealmProxy.copyOrUpdate(realm, statsObj, true, cache));
            }
        } else {
            realmObject.setStats(null);
        }

        PlaceSources sourcesObj = newObject.getSources();
        if (sourcesObj != null) {
            PlaceSources cachesources = (PlaceSources) cache.get(sourcesObj);
            if (cachesources != null) {
                realmObject.setSources(cachesources);
            } else {
                realmObject.setSources(PlaceSourcesRealmProxy.copyOrUpdate(realm, sourcesObj, true, cache));
            }
        } else {
            realmObject.setSources(null);
        }

        PlaceRecommenders recommendersObj = newObject.getRecommenders();
        if (recommendersObj != null) {
            PlaceRecommenders cacherecommenders = (PlaceRecommenders) cache.get(recommendersObj);
            if (cacherecommenders != null) {
                realmObject.setRecommenders(cacherecommenders);
            } else {
                realmObject.setRecommenders(PlaceRecommendersRealmProxy.copyOrUpdate(realm, recommendersObj, true, cache));
            }
        } else {
            realmObject.setRecommenders(null);
        }

        realmObject.setRecommended(newObject.isRecommended());
        realmObject.setReviewed(newObject.isReviewed());

        BusinessHours businessHoursObj = newObject.getBusinessHours();
        if (businessHoursObj != null) {
            BusinessHours cachebusinessHours = (BusinessHours) cache.get(businessHoursObj);
            if (cachebusinessHours != null) {
                realmObject.setBusinessHours(cachebusinessHours);
            } else {
                realmObject.setBusinessHours(BusinessHoursRealmProxy.copyOrUpdate(realm, businessHoursObj, true, cache));
            }
        } else {
            realmObject.setBusinessHours(null);
        }

        realmObject.setPhone(newObject.getPhone());
        realmObject.setMinimumPrice(newObject.getMinimumPrice());
        realmObject.setMaximumPrice(newObject.getMaximumPrice());
        realmObject.setPaymentOptions(newObject.getPaymentOptions());
        realmObject.setHasMenu(newObject.isHasMenu());
        realmObject.setClosed(newObject.isClosed());
        realmObject.setShortUrl(newObject.getShortUrl());

        RealmList<CarabaoList> listsList = newObject.getLists();
        RealmList<CarabaoList> listsRealmList = realmObject.getLists();
        // Unlike copy, which appends to a fresh row, this clears the list first, so the row ends
        // with exactly newObject's items. A null source list leaves it empty.
        listsRealmList.clear();
        if (listsList != null) {
            for (int i = 0; i < listsList.size(); i++) {
                CarabaoList listsItem = listsList.get(i);
                CarabaoList cachelists = (CarabaoList) cache.get(listsItem);
                if (cachelists != null) {
                    listsRealmList.add(cachelists);
                } else {
                    listsRealmList.add(CarabaoListRealmProxy.copyOrUpdate(realm, listsList.get(i), true, cache));
                }
            }
        }

        Special specialObj = newObject.getSpecial();
        if (specialObj != null) {
            Special cachespecial = (Special) cache.get(specialObj);
            if (cachespecial != null) {
                realmObject.setSpecial(cachespecial);
            } else {
                realmObject.setSpecial(SpecialRealmProxy.copyOrUpdate(realm, specialObj, true, cache));
            }
        } else {
            realmObject.setSpecial(null);
        }

        SavedSpecial savedSpecialObj = newObject.getSavedSpecial();
        if (savedSpecialObj != null) {
            SavedSpecial cachesavedSpecial = (SavedSpecial) cache.get(savedSpecialObj);
            if (cachesavedSpecial != null) {
                realmObject.setSavedSpecial(cachesavedSpecial);
            } else {
                realmObject.setSavedSpecial(SavedSpecialRealmProxy.copyOrUpdate(realm, savedSpecialObj, true, cache));
            }
        } else {
            realmObject.setSavedSpecial(null);
        }
        return realmObject;
    }

    /**
     * Returns "Invalid object" instead of reading columns when the row is not valid. Scalars print
     * their values and null strings print as null. Linked objects print only their class name, and
     * lists print only their size: a row with three lists shows {lists:RealmList<CarabaoList>[3]}.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Place = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{address:");
        stringBuilder.append(getAddress() != null ? getAddress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryCode:");
        stringBuilder.append(getCountryCode() != null ? getCountryCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currencyCode:");
        stringBuilder.append(getCurrencyCode() != null ? getCurrencyCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryName:");
        stringBuilder.append(getCategoryName() != null ? getCategoryName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryId:");
        stringBuilder.append(getCategoryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{topCategoryId:");
        stringBuilder.append(getTopCategoryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{topCategoryIcon:");
        stringBuilder.append(getTopCategoryIcon() != null ? getTopCategoryIcon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(getLatitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(getLongitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{distance:");
        stringBuilder.append(getDistance());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rating:");
        stringBuilder.append(getRating());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stats:");
        stringBuilder.append(getStats() != null ? "PlaceStats" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sources:");
        stringBuilder.append(getSources() != null ? "PlaceSources" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recommenders:");
        stringBuilder.append(getRecommenders() != null ? "PlaceRecommenders" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recommended:");
        stringBuilder.append(isRecommended());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reviewed:");
        stringBuilder.append(isReviewed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessHours:");
        stringBuilder.append(getBusinessHours() != null ? "BusinessHours" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phone:");
        stringBuilder.append(getPhone() != null ? getPhone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{minimumPrice:");
        stringBuilder.append(getMinimumPrice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maximumPrice:");
        stringBuilder.append(getMaximumPrice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentOptions:");
        stringBuilder.append(getPaymentOptions() != null ? getPaymentOptions() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasMenu:");
        stringBuilder.append(isHasMenu());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isClosed:");
        stringBuilder.append(isClosed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shortUrl:");
        stringBuilder.append(getShortUrl() != null ? getShortUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lists:");
        stringBuilder.append("RealmList<CarabaoList>[").append(getLists().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{special:");
        stringBuilder.append(getSpecial() != null ? "Special" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedSpecial:");
        stringBuilder.append(getSavedSpecial() != null ? "SavedSpecial" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the identity of the managed row: file path, table name and row position, the same
     * three things equals compares. Two proxies for the same row give the same hash, and editing
     * column values never changes it.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // The result starts at 17 and each step multiplies by 31 before adding the next part, so
        // after the path it is 527 plus the path's hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row position into 32 bits by XORing its halves. Position 5 gives 5;
        // position 4294967299 (2^32 + 3) gives 3 XOR 1, which is 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and bound to the same row: same file
     * path, same table name and same row position. Because of the exact-class check, a plain Place
     * never equals a proxy, even with identical values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlaceRealmProxy aPlace = (PlaceRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPlace.realm.getPath();
        // A null-safe comparison: two null paths count as equal, but one null and one non-null
        // path do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPlace.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row position is compared last, after path and table name agree, since positions only
        // identify a row within one table of one file.
        if (row.getIndex() != aPlace.row.getIndex()) return false;

        return true;
    }

    /**
     * The same literal appears in initTable and validateTable, so a rename has to change all three
     * places together.
     */
    public static String getTableName() {
        return "class_Place";
    }
}
