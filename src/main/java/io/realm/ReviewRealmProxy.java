/*
 * Backs the Review model with one row of the class_Review table in a Realm file. Each getter and
 * setter reads or writes one column of that row through the indexes held in ReviewColumnInfo, and
 * the three list fields go through cached link-list wrappers. The static methods cover the rest of
 * a row's life: initTable creates the table and any linked tables, validateTable checks an
 * existing file against the expected 22 columns and returns the resolved indexes, and the JSON
 * readers, copy and createDetachedCopy move data into and out of managed rows. Nested ReviewPhoto,
 * User, Mention, Place and Badge data is handed to those classes' own proxy methods at every step.
 * The column order in initTable, FIELD_NAMES and ReviewColumnInfo is the same, and validateTable's
 * expected count of 22 must match it.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.model.User;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRealmProxy extends Review
    implements RealmObjectProxy {

    /**
     * Holds the column index of every Review field for one opened table, looked up once by name so
     * the accessors can work with plain long indexes. The proxy constructor casts whatever
     * ColumnInfo it receives to this type, so only an instance of this class may be passed there.
     */
    static final class ReviewColumnInfo extends ColumnInfo {

        /**
         * Each index is final and set only in the constructor, so one instance stays tied to the
         * table layout it was built from. A table with a different layout needs a new instance.
         */
        public final long idIndex;
        public final long uuidIndex;
        public final long contentIndex;
        public final long contentPreviewIndex;
        public final long photosIndex;
        public final long photosCountIndex;
        public final long belongsToFeedIndex;
        public final long ratingIndex;
        public final long ordinalIndex;
        public final long likesCountIndex;
        public final long commentsCountIndex;
        public final long commentedIndex;
        public final long likedIndex;
        public final long shortUrlIndex;
        public final long creditsIndex;
        public final long mentionsIndex;
        public final long userIndex;
        public final long placeIndex;
        public final long badgeIndex;
        public final long featuredAtIndex;
        public final long editableUntilIndex;
        public final long createdAtIndex;

        /**
         * Resolves all 22 fields by name in the given table, passing the path and the class name
         * "Review" on to getValidColumnIndex. Each index is kept twice: in its own field, for the
         * accessors, and under the field name in indicesMap, for name-based lookups through the
         * base class.
         */
        ReviewColumnInfo(String path, Table table) {
            // The initial capacity equals the field count of 22, the number of entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(22);
            this.idIndex = getValidColumnIndex(path, table, "Review", "id");
            indicesMap.put("id", this.idIndex);

            this.uuidIndex = getValidColumnIndex(path, table, "Review", "uuid");
            indicesMap.put("uuid", this.uuidIndex);

            this.contentIndex = getValidColumnIndex(path, table, "Review", "content");
            indicesMap.put("content", this.contentIndex);

            this.contentPreviewIndex = getValidColumnIndex(path, table, "Review", "contentPreview");
            indicesMap.put("contentPreview", this.contentPreviewIndex);

            this.photosIndex = getValidColumnIndex(path, table, "Review", "photos");
            indicesMap.put("photos", this.photosIndex);

            this.photosCountIndex = getValidColumnIndex(path, table, "Review", "photosCount");
            indicesMap.put("photosCount", this.photosCountIndex);

            this.belongsToFeedIndex = getValidColumnIndex(path, table, "Review", "belongsToFeed");
            indicesMap.put("belongsToFeed", this.belongsToFeedIndex);

            this.ratingIndex = getValidColumnIndex(path, table, "Review", "rating");
            indicesMap.put("rating", this.ratingIndex);

            this.ordinalIndex = getValidColumnIndex(path, table, "Review", "ordinal");
            indicesMap.put("ordinal", this.ordinalIndex);

            this.likesCountIndex = getValidColumnIndex(path, table, "Review", "likesCount");
            indicesMap.put("likesCount", this.likesCountIndex);

            this.commentsCountIndex = getValidColumnIndex(path, table, "Review", "commentsCount");
            indicesMap.put("commentsCount", this.commentsCountIndex);

            this.commentedIndex = getValidColumnIndex(path, table, "Review", "commented");
            indicesMap.put("commented", this.commentedIndex);

            this.likedIndex = getValidColumnIndex(path, table, "Review", "liked");
            indicesMap.put("liked", this.likedIndex);

            this.shortUrlIndex = getValidColumnIndex(path, table, "Review", "shortUrl");
            indicesMap.put("shortUrl", this.shortUrlIndex);

            this.creditsIndex = getValidColumnIndex(path, table, "Review", "credits");
            indicesMap.put("credits", this.creditsIndex);

            this.mentionsIndex = getValidColumnIndex(path, table, "Review", "mentions");
            indicesMap.put("mentions", this.mentionsIndex);

            this.userIndex = getValidColumnIndex(path, table, "Review", "user");
            indicesMap.put("user", this.userIndex);

            this.placeIndex = getValidColumnIndex(path, table, "Review", "place");
            indicesMap.put("place", this.placeIndex);

            this.badgeIndex = getValidColumnIndex(path, table, "Review", "badge");
            indicesMap.put("badge", this.badgeIndex);

            this.featuredAtIndex = getValidColumnIndex(path, table, "Review", "featuredAt");
            indicesMap.put("featuredAt", this.featuredAtIndex);

            this.editableUntilIndex = getValidColumnIndex(path, table, "Review", "editableUntil");
            indicesMap.put("editableUntil", this.editableUntilIndex);

            this.createdAtIndex = getValidColumnIndex(path, table, "Review", "createdAt");
            indicesMap.put("createdAt", this.createdAtIndex);

            // Runs only after all 22 lookups, so the base class receives the complete
            // name-to-index map at once.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indexes used by every accessor. They are fixed at construction, so a proxy must be
     * built with info from the same table its row belongs to, or reads and writes would hit the
     * wrong columns.
     */
    private final ReviewColumnInfo columnInfo;
    /**
     * Persisted field names in table column order. The static block wraps them as unmodifiable, so
     * getFieldNames can hand the same list to every caller without copying it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("uuid");
        fieldNames.add("content");
        fieldNames.add("contentPreview");
        fieldNames.add("photos");
        fieldNames.add("photosCount");
        fieldNames.add("belongsToFeed");
        fieldNames.add("rating");
        fieldNames.add("ordinal");
        fieldNames.add("likesCount");
        fieldNames.add("commentsCount");
        fieldNames.add("commented");
        fieldNames.add("liked");
        fieldNames.add("shortUrl");
        fieldNames.add("credits");
        fieldNames.add("mentions");
        fieldNames.add("user");
        fieldNames.add("place");
        fieldNames.add("badge");
        fieldNames.add("featuredAt");
        fieldNames.add("editableUntil");
        fieldNames.add("createdAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Lazily built wrappers over the row's link lists, one per list field. Each is null until its
     * getter first runs and is then reused for the rest of this proxy's life.
     */
    private RealmList<ReviewPhoto> photosRealmList;
    private RealmList<User> creditsRealmList;
    private RealmList<Mention> mentionsRealmList;

    /**
     * Takes a ColumnInfo of the base type and casts it. A ColumnInfo built for another model class
     * fails here with ClassCastException. The realm and row fields that every accessor relies on
     * are not set by this constructor.
     */
    ReviewRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ReviewColumnInfo) columnInfo;
    }

    /**
     * Like every accessor below, checks the owning Realm before touching the row. id is a
     * non-nullable INTEGER column in initTable, so it is read straight as a long with no null
     * test.
     */
    @Override
    @SuppressWarnings("cast")
    public long getId() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.idIndex);
    }

    /**
     * Writes the long as given into the non-nullable id column. No conversion or range check is
     * needed, because the column and the parameter are both long.
     */
    @Override
    public void setId(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.idIndex, value);
    }

    /**
     * uuid is created as a nullable STRING column in initTable. The value is returned as read,
     * with no null test or conversion.
     */
    @Override
    @SuppressWarnings("cast")
    public String getUuid() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.uuidIndex);
    }

    /**
     * A null argument stores an empty cell through setNull and returns at once, so setString only
     * ever receives a non-null string. setContent, setContentPreview and setShortUrl follow the
     * same null-first pattern.
     */
    @Override
    public void setUuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.uuidIndex);
            return;
        }
        row.setString(columnInfo.uuidIndex, (String) value);
    }

    /**
     * Same nullable string read as getUuid, here on the content column.
     */
    @Override
    @SuppressWarnings("cast")
    public String getContent() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.contentIndex);
    }

    /**
     * Null clears the content cell, and any other string replaces it whole.
     */
    @Override
    public void setContent(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.contentIndex);
            return;
        }
        row.setString(columnInfo.contentIndex, (String) value);
    }

    /**
     * Reads the nullable contentPreview column. Nothing here ties its value to content; each is
     * stored and read on its own.
     */
    @Override
    @SuppressWarnings("cast")
    public String getContentPreview() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.contentPreviewIndex);
    }

    /**
     * Same null-first write as setContent, on the contentPreview column.
     */
    @Override
    public void setContentPreview(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.contentPreviewIndex);
            return;
        }
        row.setString(columnInfo.contentPreviewIndex, (String) value);
    }

    /**
     * Builds the RealmList over the row's photos LinkView on the first call and returns that same
     * instance afterwards. Callers that keep the list therefore share one wrapper, and changes
     * made through it go to the LinkView rather than to a separate copy.
     */
    @Override
    public RealmList<ReviewPhoto> getPhotos() {
        realm.checkIfValid();
        // use the cached value if available
        if (photosRealmList != null) {
            return photosRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.photosIndex);
            photosRealmList = new RealmList<ReviewPhoto>(ReviewPhoto.class, linkView, realm);
            return photosRealmList;
        }
    }

    /**
     * Replaces the whole photos list. It clears the stored links first, then appends the row index
     * of each element in order. Every element must be a valid managed object of this very Realm
     * instance, compared by reference. If, for example, the third element fails a check, the first
     * two are already linked, the earlier contents are gone, and nothing is restored.
     */
    @Override
    public void setPhotos(RealmList<ReviewPhoto> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.photosIndex);
        // Clearing comes before the null test, so passing null leaves the list empty rather than
        // unchanged.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the target's row index is stored. The element must therefore already be a row
            // in the ReviewPhoto table that this column links to.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Unlike the int counters below, photosCount is a nullable column exposed as Integer. An empty
     * cell gives null. A stored long is narrowed to int, so a stored value of 4294967297 would
     * read back as 1, while values written through setPhotosCount round-trip exactly.
     */
    @Override
    @SuppressWarnings("cast")
    public Integer getPhotosCount() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.photosCountIndex)) {
            return null;
        }
        return (int) row.getLong(columnInfo.photosCountIndex);
    }

    /**
     * Null clears the cell. Any other value is unboxed and widened to long, so 12 is stored as
     * 12L.
     */
    @Override
    public void setPhotosCount(Integer value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.photosCountIndex);
            return;
        }
        row.setLong(columnInfo.photosCountIndex, (long) value);
    }

    /**
     * belongsToFeed is a non-nullable BOOLEAN column, read with no null test. The commented and
     * liked flags below follow the same shape.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isBelongsToFeed() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.belongsToFeedIndex);
    }

    /**
     * Writes the flag directly. Because the column is non-nullable there is no null path, and a
     * fresh row holds whatever default the table gives it until this is called.
     */
    @Override
    public void setBelongsToFeed(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.belongsToFeedIndex, value);
    }

    /**
     * Stored as a long and narrowed to int on read. The setter only writes int values, so anything
     * written through this proxy reads back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public int getRating() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.ratingIndex);
    }

    /**
     * Widens the int to long before storing. The int parameter is the only bound on the range; no
     * rating scale is enforced here.
     */
    @Override
    public void setRating(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.ratingIndex, (long) value);
    }

    /**
     * ordinal uses the same non-nullable long column and int narrowing as rating.
     */
    @Override
    @SuppressWarnings("cast")
    public int getOrdinal() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.ordinalIndex);
    }

    /**
     * Widens to long. Nothing here checks that ordinals are unique or ordered across rows.
     */
    @Override
    public void setOrdinal(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.ordinalIndex, (long) value);
    }

    /**
     * likesCount is read as a long and narrowed to int, like the other counters.
     */
    @Override
    @SuppressWarnings("cast")
    public int getLikesCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.likesCountIndex);
    }

    /**
     * Stores the count as given, including negative values, since no lower bound is checked.
     */
    @Override
    public void setLikesCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.likesCountIndex, (long) value);
    }

    /**
     * commentsCount follows the same long-to-int read as likesCount.
     */
    @Override
    @SuppressWarnings("cast")
    public int getCommentsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.commentsCountIndex);
    }

    /**
     * Widens the count to long with no range check.
     */
    @Override
    public void setCommentsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.commentsCountIndex, (long) value);
    }

    /**
     * Non-nullable BOOLEAN read. It is kept independently of commentsCount; nothing here derives
     * one from the other.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isCommented() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.commentedIndex);
    }

    /**
     * Writes the commented flag directly into its non-nullable column.
     */
    @Override
    public void setCommented(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.commentedIndex, value);
    }

    /**
     * Non-nullable BOOLEAN read, independent of likesCount.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isLiked() {
        realm.checkIfValid();
        return (boolean) row.getBoolean(columnInfo.likedIndex);
    }

    /**
     * Writes the liked flag directly; the proxy keeps no count in step with it.
     */
    @Override
    public void setLiked(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.likedIndex, value);
    }

    /**
     * Reads the nullable shortUrl column as stored, with no format check.
     */
    @Override
    @SuppressWarnings("cast")
    public String getShortUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.shortUrlIndex);
    }

    /**
     * Null clears the cell; any other string is stored exactly as given.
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
     * Same lazy caching as getPhotos, over the credits list of User rows. The cache belongs to the
     * proxy instance, so two proxies for the same row each build their own wrapper over the same
     * stored links.
     */
    @Override
    public RealmList<User> getCredits() {
        realm.checkIfValid();
        // use the cached value if available
        if (creditsRealmList != null) {
            return creditsRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.creditsIndex);
            creditsRealmList = new RealmList<User>(User.class, linkView, realm);
            return creditsRealmList;
        }
    }

    /**
     * Replaces the credits list with the same clear-then-append steps as setPhotos. Each User is
     * appended without a duplicate test, so the same User may appear more than once, and the
     * stored order follows the argument's order.
     */
    @Override
    public void setCredits(RealmList<User> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.creditsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each element is checked before it is linked, so a failing User stops the loop with the
        // earlier ones already appended.
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Same lazy caching as getPhotos, over the mentions list of Mention rows.
     */
    @Override
    public RealmList<Mention> getMentions() {
        realm.checkIfValid();
        // use the cached value if available
        if (mentionsRealmList != null) {
            return mentionsRealmList;
        } else {
            LinkView linkView = row.getLinkList(columnInfo.mentionsIndex);
            mentionsRealmList = new RealmList<Mention>(Mention.class, linkView, realm);
            return mentionsRealmList;
        }
    }

    /**
     * Clears the mentions link list, then links each valid Mention of this Realm in order; null
     * leaves the list empty.
     */
    @Override
    public void setMentions(RealmList<Mention> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.mentionsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // The checks and the link run per element, so a failure midway keeps the elements linked
        // before it.
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != this.realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * A single link, unlike the lists: an unset link returns null, otherwise the stored row index
     * is turned back into a User through realm.get. Nothing is cached for single links, so every
     * call looks the object up again.
     */
    @Override
    public User getUser() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.userIndex)) {
            return null;
        }
        return realm.get(User.class, row.getLink(columnInfo.userIndex));
    }

    /**
     * Null unlinks through nullifyLink. A non-null User must be valid and belong to this exact
     * Realm instance, compared by reference rather than by path, or IllegalArgumentException is
     * thrown before anything is written. Then only its row index is stored.
     */
    @Override
    public void setUser(User value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.userIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.userIndex, value.row.getIndex());
    }

    /**
     * Same null-or-lookup read as getUser, resolving the stored row index in the Place table.
     */
    @Override
    public Place getPlace() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.placeIndex)) {
            return null;
        }
        return realm.get(Place.class, row.getLink(columnInfo.placeIndex));
    }

    /**
     * Same validation and link write as setUser, for the place link; null unlinks.
     */
    @Override
    public void setPlace(Place value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.placeIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.placeIndex, value.row.getIndex());
    }

    /**
     * Same null-or-lookup read as getUser, resolving the stored row index in the Badge table.
     */
    @Override
    public Badge getBadge() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.badgeIndex)) {
            return null;
        }
        return realm.get(Badge.class, row.getLink(columnInfo.badgeIndex));
    }

    /**
     * Same validation and link write as setUser, for the badge link; null unlinks.
     */
    @Override
    public void setBadge(Badge value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.badgeIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.badgeIndex, value.row.getIndex());
    }

    /**
     * Nullable DATE column. The null test comes first, so getDate is only called on a cell that
     * holds a value.
     */
    @Override
    @SuppressWarnings("cast")
    public Date getFeaturedAt() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.featuredAtIndex)) {
            return null;
        }
        return (java.util.Date) row.getDate(columnInfo.featuredAtIndex);
    }

    /**
     * Null clears the cell; any other Date is passed to setDate as given.
     */
    @Override
    public void setFeaturedAt(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.featuredAtIndex);
            return;
        }
        row.setDate(columnInfo.featuredAtIndex, (Date) value);
    }

    /**
     * Same null-first Date read as getFeaturedAt, on the editableUntil column. Nothing here
     * compares it with the current time.
     */
    @Override
    @SuppressWarnings("cast")
    public Date getEditableUntil() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.editableUntilIndex)) {
            return null;
        }
        return (java.util.Date) row.getDate(columnInfo.editableUntilIndex);
    }

    /**
     * Null clears editableUntil; otherwise the Date is written as given.
     */
    @Override
    public void setEditableUntil(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.editableUntilIndex);
            return;
        }
        row.setDate(columnInfo.editableUntilIndex, (Date) value);
    }

    /**
     * Same null-first Date read as getFeaturedAt, on the createdAt column.
     */
    @Override
    @SuppressWarnings("cast")
    public Date getCreatedAt() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.createdAtIndex)) {
            return null;
        }
        return (java.util.Date) row.getDate(columnInfo.createdAtIndex);
    }

    /**
     * Null clears createdAt; otherwise the Date is written as given, with no check against the
     * other dates.
     */
    @Override
    public void setCreatedAt(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.createdAtIndex);
            return;
        }
        row.setDate(columnInfo.createdAtIndex, (Date) value);
    }

    /**
     * Creates class_Review with its 22 columns when the transaction lacks it, and otherwise
     * returns the existing table. Columns are added in FIELD_NAMES order, which fixes their
     * indexes. Before each link column, the target table is created through its own proxy's
     * initTable if it is absent, because addColumnLink needs the target Table object to exist.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Review")) {
            Table table = transaction.getTable("class_Review");
            // The third argument is nullability. Primitive fields (id, the three booleans and the
            // int counters) get false; String, Integer and Date fields get true. validateTable
            // later enforces this same split.
            table.addColumn(RealmFieldType.INTEGER, "id", false);
            table.addColumn(RealmFieldType.STRING, "uuid", true);
            table.addColumn(RealmFieldType.STRING, "content", true);
            table.addColumn(RealmFieldType.STRING, "contentPreview", true);
            // The link target must exist before the link column is added.
            // ReviewPhotoRealmProxy.initTable creates it inside this same transaction.
            if (!transaction.hasTable("class_ReviewPhoto")) {
                ReviewPhotoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "photos", transaction.getTable("class_ReviewPhoto"));
            table.addColumn(RealmFieldType.INTEGER, "photosCount", true);
            table.addColumn(RealmFieldType.BOOLEAN, "belongsToFeed", false);
            table.addColumn(RealmFieldType.INTEGER, "rating", false);
            table.addColumn(RealmFieldType.INTEGER, "ordinal", false);
            table.addColumn(RealmFieldType.INTEGER, "likesCount", false);
            table.addColumn(RealmFieldType.INTEGER, "commentsCount", false);
            table.addColumn(RealmFieldType.BOOLEAN, "commented", false);
            table.addColumn(RealmFieldType.BOOLEAN, "liked", false);
            table.addColumn(RealmFieldType.STRING, "shortUrl", true);
            // credits links to class_User, which is created first when missing.
            if (!transaction.hasTable("class_User")) {
                UserRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "credits", transaction.getTable("class_User"));
            // mentions links to class_Mention, which is created first when missing.
            if (!transaction.hasTable("class_Mention")) {
                MentionRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "mentions", transaction.getTable("class_Mention"));
            // By this point the credits step has already made sure class_User exists, so this
            // check goes straight on to adding the user link.
            if (!transaction.hasTable("class_User")) {
                UserRealmProxy.initTable(transaction);
            }
            // OBJECT columns hold at most one link, unlike the LIST columns above.
            table.addColumnLink(RealmFieldType.OBJECT, "user", transaction.getTable("class_User"));
            // place links to class_Place, which is created first when missing.
            if (!transaction.hasTable("class_Place")) {
                PlaceRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "place", transaction.getTable("class_Place"));
            // badge links to class_Badge, which is created first when missing.
            if (!transaction.hasTable("class_Badge")) {
                BadgeRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "badge", transaction.getTable("class_Badge"));
            // The three Date columns are added last and are nullable, matching getters that return
            // null for empty cells.
            table.addColumn(RealmFieldType.DATE, "featuredAt", true);
            table.addColumn(RealmFieldType.DATE, "editableUntil", true);
            table.addColumn(RealmFieldType.DATE, "createdAt", true);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned as it is, without comparing its columns to the ones above.
        // Checking the layout is validateTable's job.
        return transaction.getTable("class_Review");
    }

    /**
     * Checks an existing class_Review table against the layout this proxy expects and returns the
     * resolved column indexes. It throws RealmMigrationNeededException on the first mismatch, in
     * this order: missing table, wrong column count, then each field's presence, type and
     * nullability, and for link fields the target table's schema. The returned ReviewColumnInfo is
     * the type the proxy constructor casts its argument to.
     */
    public static ReviewColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Review")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Review class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Review");
        // The count must match exactly, so an extra column fails just as a missing one does. For
        // example, 23 columns give "expected 22 but was 23".
        final long expectedColumnCount = 22;
        if (table.getColumnCount() != expectedColumnCount) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected " + expectedColumnCount + " but was " + table.getColumnCount());
        }
        // Maps each column name to its type by scanning indexes 0 to 21. The checks below look
        // fields up by name, so they do not depend on column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < expectedColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks so that the nullability and link-target tests can use
        // the resolved indexes.
        final ReviewColumnInfo columnInfo = new ReviewColumnInfo(transaction.getPath(), table);

        // Primitive fields such as id must be present, must be INTEGER and must be non-nullable,
        // matching the long accessor, which has no null path.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // String fields such as uuid must be STRING and must be nullable, matching setters that
        // store null as an empty cell.
        if (!columnTypes.containsKey("uuid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uuid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uuid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.uuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'uuid' is required. Either set @Required to field 'uuid' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // content gets the same STRING and nullable test as uuid.
        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'content' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.contentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'content' is required. Either set @Required to field 'content' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // contentPreview gets the same STRING and nullable test as uuid.
        if (!columnTypes.containsKey("contentPreview")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'contentPreview' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contentPreview") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'contentPreview' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.contentPreviewIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'contentPreview' is required. Either set @Required to field 'contentPreview' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // List fields are checked differently. The column must be LIST, class_ReviewPhoto must
        // exist, and the column's link target must have the same schema as that table. Nullability
        // is not checked for links.
        if (!columnTypes.containsKey("photos")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'photos'");
        }
        if (columnTypes.get("photos") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ReviewPhoto' for field 'photos'");
        }
        if (!transaction.hasTable("class_ReviewPhoto")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ReviewPhoto' for field 'photos'");
        }
        // Fetched by name so it can be compared with the table the photos column actually points
        // at.
        Table table_1 = transaction.getTable("class_ReviewPhoto");
        if (!table.getLinkTarget(columnInfo.photosIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'photos': '" + table.getLinkTarget(columnInfo.photosIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }

        // photosCount is a boxed Integer, so unlike the int counters its INTEGER column must be
        // nullable.
        if (!columnTypes.containsKey("photosCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'photosCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("photosCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'photosCount' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.photosCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'photosCount' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'photosCount' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // belongsToFeed must be a non-nullable BOOLEAN, like commented and liked below.
        if (!columnTypes.containsKey("belongsToFeed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'belongsToFeed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("belongsToFeed") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'belongsToFeed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.belongsToFeedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'belongsToFeed' does support null values in the existing Realm file. Use corresponding boxed type for field 'belongsToFeed' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // rating, ordinal, likesCount and commentsCount each repeat the INTEGER, non-nullable
        // test, matching their int accessors.
        if (!columnTypes.containsKey("rating")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'rating' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rating") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'rating' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ratingIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'rating' does support null values in the existing Realm file. Use corresponding boxed type for field 'rating' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("ordinal")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'ordinal' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ordinal") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'ordinal' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.ordinalIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'ordinal' does support null values in the existing Realm file. Use corresponding boxed type for field 'ordinal' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("likesCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'likesCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("likesCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'likesCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.likesCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'likesCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'likesCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("commentsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'commentsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("commentsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'commentsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.commentsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'commentsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'commentsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // commented must be a non-nullable BOOLEAN.
        if (!columnTypes.containsKey("commented")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'commented' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("commented") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'commented' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.commentedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'commented' does support null values in the existing Realm file. Use corresponding boxed type for field 'commented' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // liked must be a non-nullable BOOLEAN.
        if (!columnTypes.containsKey("liked")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'liked' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("liked") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'liked' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.likedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'liked' does support null values in the existing Realm file. Use corresponding boxed type for field 'liked' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // shortUrl must be a nullable STRING, like the other string fields.
        if (!columnTypes.containsKey("shortUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'shortUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("shortUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'shortUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.shortUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'shortUrl' is required. Either set @Required to field 'shortUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // credits and user both point to class_User, so the User table is checked twice: once as a
        // list target and once as a single-link target.
        if (!columnTypes.containsKey("credits")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'credits'");
        }
        if (columnTypes.get("credits") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'credits'");
        }
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'credits'");
        }
        Table table_3 = transaction.getTable("class_User");
        if (!table.getLinkTarget(columnInfo.creditsIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'credits': '" + table.getLinkTarget(columnInfo.creditsIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }

        // mentions must be a LIST whose target has the same schema as class_Mention.
        if (!columnTypes.containsKey("mentions")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mentions'");
        }
        if (columnTypes.get("mentions") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Mention' for field 'mentions'");
        }
        if (!transaction.hasTable("class_Mention")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Mention' for field 'mentions'");
        }
        Table table_4 = transaction.getTable("class_Mention");
        if (!table.getLinkTarget(columnInfo.mentionsIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'mentions': '" + table.getLinkTarget(columnInfo.mentionsIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }

        // Single-link checks mirror the list checks: the column type must be OBJECT, the target
        // table must exist, and the schemas must match.
        if (!columnTypes.containsKey("user")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'user' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("user") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'User' for field 'user'");
        }
        if (!transaction.hasTable("class_User")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_User' for field 'user'");
        }
        Table table_5 = transaction.getTable("class_User");
        if (!table.getLinkTarget(columnInfo.userIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'user': '" + table.getLinkTarget(columnInfo.userIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }

        // place must be an OBJECT link whose target has the same schema as class_Place.
        if (!columnTypes.containsKey("place")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'place' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("place") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Place' for field 'place'");
        }
        if (!transaction.hasTable("class_Place")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Place' for field 'place'");
        }
        Table table_6 = transaction.getTable("class_Place");
        if (!table.getLinkTarget(columnInfo.placeIndex).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'place': '" + table.getLinkTarget(columnInfo.placeIndex).getName() + "' expected - was '" + table_6.getName() + "'");
        }

        // badge must be an OBJECT link whose target has the same schema as class_Badge.
        if (!columnTypes.containsKey("badge")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'badge' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("badge") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Badge' for field 'badge'");
        }
        if (!transaction.hasTable("class_Badge")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Badge' for field 'badge'");
        }
        Table table_7 = transaction.getTable("class_Badge");
        if (!table.getLinkTarget(columnInfo.badgeIndex).hasSameSchema(table_7)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'badge': '" + table.getLinkTarget(columnInfo.badgeIndex).getName() + "' expected - was '" + table_7.getName() + "'");
        }

        // The three Date fields must be DATE and nullable, matching getters that return null for
        // empty cells.
        if (!columnTypes.containsKey("featuredAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'featuredAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("featuredAt") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'featuredAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.featuredAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'featuredAt' is required. Either set @Required to field 'featuredAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // editableUntil gets the same DATE and nullable test as featuredAt.
        if (!columnTypes.containsKey("editableUntil")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'editableUntil' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("editableUntil") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'editableUntil' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.editableUntilIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'editableUntil' is required. Either set @Required to field 'editableUntil' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // createdAt gets the same DATE and nullable test as featuredAt.
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdAt") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdAt' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdAt' is required. Either set @Required to field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        // Reached only when all 22 fields have passed, so every index in the returned info points
        // at a column of the expected type and nullability.
        return columnInfo;
    }

    /**
     * Returns the one shared unmodifiable list, so an add or remove by a caller throws
     * UnsupportedOperationException instead of changing it for everyone.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new Review row, then copies onto it each key that is present in the JSON;
     * absent keys leave the new row's values alone. The update flag does not affect the Review
     * itself and is only passed on to the nested ReviewPhoto, User, Mention, Place and Badge
     * builders. A JSON null on a primitive field throws IllegalArgumentException after the row has
     * been created; on a nullable field it stores null.
     */
    @SuppressWarnings("cast")
    public static Review createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Every setter call below casts obj to ReviewRealmProxy, so a ClassCastException would
        // follow if createObject returned any other Review type.
        final Review obj = realm.createObject(Review.class);
        // has() separates an absent key, which is skipped, from an explicit JSON null, which
        // isNull() reports and which id rejects.
        if (json.has("id")) {
            if (json.isNull("id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
            } else {
                ((ReviewRealmProxy) obj).setId((long) json.getLong("id"));
            }
        }
        // uuid accepts JSON null and stores an empty cell.
        if (json.has("uuid")) {
            if (json.isNull("uuid")) {
                ((ReviewRealmProxy) obj).setUuid(null);
            } else {
                ((ReviewRealmProxy) obj).setUuid((String) json.getString("uuid"));
            }
        }
        if (json.has("content")) {
            if (json.isNull("content")) {
                ((ReviewRealmProxy) obj).setContent(null);
            } else {
                ((ReviewRealmProxy) obj).setContent((String) json.getString("content"));
            }
        }
        if (json.has("contentPreview")) {
            if (json.isNull("contentPreview")) {
                ((ReviewRealmProxy) obj).setContentPreview(null);
            } else {
                ((ReviewRealmProxy) obj).setContentPreview((String) json.getString("contentPreview"));
            }
        }
        // A null photos value empties the list through setPhotos(null). Otherwise the list is
        // cleared and one ReviewPhoto is created or updated for each array element and appended in
        // array order, so an empty array also leaves the list empty.
        if (json.has("photos")) {
            if (json.isNull("photos")) {
                ((ReviewRealmProxy) obj).setPhotos(null);
            } else {
                ((ReviewRealmProxy) obj).getPhotos().clear();
                // getJSONArray throws JSONException when photos holds something other than an
                // array.
                JSONArray array = json.getJSONArray("photos");
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object; getJSONObject throws JSONException for
                    // any other value.
                    ReviewPhoto item = ReviewPhotoRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ReviewRealmProxy) obj).getPhotos().add(item);
                }
            }
        }
        // photosCount is nullable, so a JSON null stores an empty cell instead of throwing.
        if (json.has("photosCount")) {
            if (json.isNull("photosCount")) {
                ((ReviewRealmProxy) obj).setPhotosCount(null);
            } else {
                ((ReviewRealmProxy) obj).setPhotosCount((int) json.getInt("photosCount"));
            }
        }
        // belongsToFeed is a primitive boolean, so a JSON null is rejected rather than stored.
        if (json.has("belongsToFeed")) {
            if (json.isNull("belongsToFeed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field belongsToFeed to null.");
            } else {
                ((ReviewRealmProxy) obj).setBelongsToFeed((boolean) json.getBoolean("belongsToFeed"));
            }
        }
        // rating, ordinal, likesCount and commentsCount are read with getInt and reject JSON null.
        if (json.has("rating")) {
            if (json.isNull("rating")) {
                throw new IllegalArgumentException("Trying to set non-nullable field rating to null.");
            } else {
                ((ReviewRealmProxy) obj).setRating((int) json.getInt("rating"));
            }
        }
        if (json.has("ordinal")) {
            if (json.isNull("ordinal")) {
                throw new IllegalArgumentException("Trying to set non-nullable field ordinal to null.");
            } else {
                ((ReviewRealmProxy) obj).setOrdinal((int) json.getInt("ordinal"));
            }
        }
        if (json.has("likesCount")) {
            if (json.isNull("likesCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field likesCount to null.");
            } else {
                ((ReviewRealmProxy) obj).setLikesCount((int) json.getInt("likesCount"));
            }
        }
        if (json.has("commentsCount")) {
            if (json.isNull("commentsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field commentsCount to null.");
            } else {
                ((ReviewRealmProxy) obj).setCommentsCount((int) json.getInt("commentsCount"));
            }
        }
        // commented and liked are read with getBoolean and reject JSON null.
        if (json.has("commented")) {
            if (json.isNull("commented")) {
                throw new IllegalArgumentException("Trying to set non-nullable field commented to null.");
            } else {
                ((ReviewRealmProxy) obj).setCommented((boolean) json.getBoolean("commented"));
            }
        }
        if (json.has("liked")) {
            if (json.isNull("liked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field liked to null.");
            } else {
                ((ReviewRealmProxy) obj).setLiked((boolean) json.getBoolean("liked"));
            }
        }
        // shortUrl accepts JSON null and stores an empty cell.
        if (json.has("shortUrl")) {
            if (json.isNull("shortUrl")) {
                ((ReviewRealmProxy) obj).setShortUrl(null);
            } else {
                ((ReviewRealmProxy) obj).setShortUrl((String) json.getString("shortUrl"));
            }
        }
        // Each credits element becomes a User through UserRealmProxy with the same update flag, so
        // whether an existing User row is reused is decided there, not here.
        if (json.has("credits")) {
            if (json.isNull("credits")) {
                ((ReviewRealmProxy) obj).setCredits(null);
            } else {
                ((ReviewRealmProxy) obj).getCredits().clear();
                JSONArray array = json.getJSONArray("credits");
                for (int i = 0; i < array.length(); i++) {
                    User item = UserRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ReviewRealmProxy) obj).getCredits().add(item);
                }
            }
        }
        // mentions follows the same clear-then-append steps as photos, building each Mention
        // through MentionRealmProxy.
        if (json.has("mentions")) {
            if (json.isNull("mentions")) {
                ((ReviewRealmProxy) obj).setMentions(null);
            } else {
                ((ReviewRealmProxy) obj).getMentions().clear();
                JSONArray array = json.getJSONArray("mentions");
                for (int i = 0; i < array.length(); i++) {
                    Mention item = MentionRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ReviewRealmProxy) obj).getMentions().add(item);
                }
            }
        }
        if (json.has("user")) {
            if (json.isNull("user")) {
                ((ReviewRealmProxy) obj).setUser(null);
            } else {
                // The nested User is built first and linked afterwards, so if building it throws,
                // the user link stays as it was.
                User userObj = UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("user"), update);
                ((ReviewRealmProxy) obj).setUser(userObj);
            }
        }
        if (json.has("place")) {
            if (json.isNull("place")) {
                ((ReviewRealmProxy) obj).setPlace(null);
            } else {
                // Same build-then-link order as user, for the place link.
                Place placeObj = PlaceRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("place"), update);
                ((ReviewRealmProxy) obj).setPlace(placeObj);
            }
        }
        if (json.has("badge")) {
            if (json.isNull("badge")) {
                ((ReviewRealmProxy) obj).setBadge(null);
            } else {
                // Same build-then-link order as user, for the badge link.
                Badge badgeObj = BadgeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("badge"), update);
                ((ReviewRealmProxy) obj).setBadge(badgeObj);
            }
        }
        // A date may arrive as a string or as a number. A string goes through
        // JsonUtils.stringToDate; anything else is read with getLong as milliseconds since the
        // epoch, so 86400000 becomes a Date one day after the epoch.
        if (json.has("featuredAt")) {
            if (json.isNull("featuredAt")) {
                ((ReviewRealmProxy) obj).setFeaturedAt(null);
            } else {
                // get returns the raw value, so its runtime type can choose the parsing path.
                Object timestamp = json.get("featuredAt");
                if (timestamp instanceof String) {
                    ((ReviewRealmProxy) obj).setFeaturedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ReviewRealmProxy) obj).setFeaturedAt(new Date(json.getLong("featuredAt")));
                }
            }
        }
        // editableUntil uses the same string-or-number date handling as featuredAt.
        if (json.has("editableUntil")) {
            if (json.isNull("editableUntil")) {
                ((ReviewRealmProxy) obj).setEditableUntil(null);
            } else {
                Object timestamp = json.get("editableUntil");
                if (timestamp instanceof String) {
                    ((ReviewRealmProxy) obj).setEditableUntil(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ReviewRealmProxy) obj).setEditableUntil(new Date(json.getLong("editableUntil")));
                }
            }
        }
        // createdAt uses the same string-or-number date handling as featuredAt.
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                ((ReviewRealmProxy) obj).setCreatedAt(null);
            } else {
                Object timestamp = json.get("createdAt");
                if (timestamp instanceof String) {
                    ((ReviewRealmProxy) obj).setCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ReviewRealmProxy) obj).setCreatedAt(new Date(json.getLong("createdAt")));
                }
            }
        }
        // Returns the managed proxy created at the top, with only the keys present in the JSON
        // filled in.
        return obj;
    }

    /**
     * Streams one JSON object into a newly created Review row, matching each name against the
     * field list and skipping unknown names. Unlike the JSONObject path it does not clear lists
     * before appending and passes no update flag to the nested builders; the row is new, so its
     * lists start empty. Non-nullable fields throw on JSON null after the null token has been
     * consumed.
     */
    @SuppressWarnings("cast")
    public static Review createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final Review obj = realm.createObject(Review.class);
        // The reader must be positioned at the start of an object; beginObject fails otherwise.
        reader.beginObject();
        while (reader.hasNext()) {
            // Each branch must consume exactly one value, otherwise the next nextName call would
            // read from the wrong position.
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek looks without consuming, so skipValue is still needed to move past the null
                // before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field id to null.");
                } else {
                    ((ReviewRealmProxy) obj).setId((long) reader.nextLong());
                }
            } else if (name.equals("uuid")) {
                // For nullable strings the null token is consumed and an empty cell is stored.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setUuid(null);
                } else {
                    ((ReviewRealmProxy) obj).setUuid((String) reader.nextString());
                }
            } else if (name.equals("content")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setContent(null);
                } else {
                    ((ReviewRealmProxy) obj).setContent((String) reader.nextString());
                }
            } else if (name.equals("contentPreview")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setContentPreview(null);
                } else {
                    ((ReviewRealmProxy) obj).setContentPreview((String) reader.nextString());
                }
            } else if (name.equals("photos")) {
                // A null photos value is consumed and the list is set empty.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setPhotos(null);
                } else {
                    // The array is walked here. Each nested createUsingJsonStream call consumes
                    // one element object, leaving the reader on the next element or on the array's
                    // end.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ReviewPhoto item = ReviewPhotoRealmProxy.createUsingJsonStream(realm, reader);
                        ((ReviewRealmProxy) obj).getPhotos().add(item);
                    }
                    // Closes the array so the outer loop continues with the next field name.
                    reader.endArray();
                }
            } else if (name.equals("photosCount")) {
                // photosCount accepts null; a number is read with nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setPhotosCount(null);
                } else {
                    ((ReviewRealmProxy) obj).setPhotosCount((int) reader.nextInt());
                }
            } else if (name.equals("belongsToFeed")) {
                // Booleans read with nextBoolean; a null is consumed and then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field belongsToFeed to null.");
                } else {
                    ((ReviewRealmProxy) obj).setBelongsToFeed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("rating")) {
                // The int fields rating, ordinal, likesCount and commentsCount are read with
                // nextInt; a null is consumed and then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field rating to null.");
                } else {
                    ((ReviewRealmProxy) obj).setRating((int) reader.nextInt());
                }
            } else if (name.equals("ordinal")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field ordinal to null.");
                } else {
                    ((ReviewRealmProxy) obj).setOrdinal((int) reader.nextInt());
                }
            } else if (name.equals("likesCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field likesCount to null.");
                } else {
                    ((ReviewRealmProxy) obj).setLikesCount((int) reader.nextInt());
                }
            } else if (name.equals("commentsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field commentsCount to null.");
                } else {
                    ((ReviewRealmProxy) obj).setCommentsCount((int) reader.nextInt());
                }
            } else if (name.equals("commented")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field commented to null.");
                } else {
                    ((ReviewRealmProxy) obj).setCommented((boolean) reader.nextBoolean());
                }
            } else if (name.equals("liked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field liked to null.");
                } else {
                    ((ReviewRealmProxy) obj).setLiked((boolean) reader.nextBoolean());
                }
            } else if (name.equals("shortUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setShortUrl(null);
                } else {
                    ((ReviewRealmProxy) obj).setShortUrl((String) reader.nextString());
                }
            } else if (name.equals("credits")) {
                // credits is parsed like photos, with each element consumed by
                // UserRealmProxy.createUsingJsonStream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setCredits(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        User item = UserRealmProxy.createUsingJsonStream(realm, reader);
                        ((ReviewRealmProxy) obj).getCredits().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("mentions")) {
                // mentions is parsed like photos, with each element consumed by
                // MentionRealmProxy.createUsingJsonStream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setMentions(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Mention item = MentionRealmProxy.createUsingJsonStream(realm, reader);
                        ((ReviewRealmProxy) obj).getMentions().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("user")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setUser(null);
                } else {
                    // The nested builder consumes the whole user object from the reader before the
                    // link is set.
                    User userObj = UserRealmProxy.createUsingJsonStream(realm, reader);
                    ((ReviewRealmProxy) obj).setUser(userObj);
                }
            } else if (name.equals("place")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setPlace(null);
                } else {
                    // Same as user: the nested builder consumes the place object, and the result
                    // is linked.
                    Place placeObj = PlaceRealmProxy.createUsingJsonStream(realm, reader);
                    ((ReviewRealmProxy) obj).setPlace(placeObj);
                }
            } else if (name.equals("badge")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setBadge(null);
                } else {
                    // Same as user: the nested builder consumes the badge object, and the result
                    // is linked.
                    Badge badgeObj = BadgeRealmProxy.createUsingJsonStream(realm, reader);
                    ((ReviewRealmProxy) obj).setBadge(badgeObj);
                }
            } else if (name.equals("featuredAt")) {
                // Null clears the date, a NUMBER is taken as epoch milliseconds, and anything else
                // is read as a string and parsed by JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setFeaturedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are stored. A value such as -5 is read and
                    // dropped, so this key leaves featuredAt unset.
                    if (timestamp > -1) {
                        ((ReviewRealmProxy) obj).setFeaturedAt(new Date(timestamp));
                    }
                } else {
                    ((ReviewRealmProxy) obj).setFeaturedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("editableUntil")) {
                // editableUntil uses the same null, number and string handling as featuredAt,
                // including dropping negative numbers.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setEditableUntil(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ReviewRealmProxy) obj).setEditableUntil(new Date(timestamp));
                    }
                } else {
                    ((ReviewRealmProxy) obj).setEditableUntil(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("createdAt")) {
                // createdAt uses the same null, number and string handling as featuredAt,
                // including dropping negative numbers.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReviewRealmProxy) obj).setCreatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ReviewRealmProxy) obj).setCreatedAt(new Date(timestamp));
                    }
                } else {
                    ((ReviewRealmProxy) obj).setCreatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown names are skipped together with their whole value, nested or not, so
                // extra keys in the input do not break parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the caller's reader just after this object.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the same object when it is already managed by a Realm at the target's file path, so
     * no copy is made. A standalone object, whose realm is null, or one from a file at another
     * path is copied into the target as a new row. Because only paths are compared, an object from
     * another Realm instance on the same file is returned as it is.
     */
    public static Review copyOrUpdate(Realm realm, Review object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // The null test comes first so the path comparison is only made for managed objects.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field from newObject, recursing into linked objects
     * through their own proxies' copyOrUpdate. The cache maps source objects to the rows already
     * made for them during this copy, so an object reachable twice is copied once and linked
     * twice.
     */
    public static Review copy(Realm realm, Review newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        Review realmObject = realm.createObject(Review.class);
        // Registered before any field is copied, so a link cycle that leads back to newObject
        // finds this row in the cache instead of recursing again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setUuid(newObject.getUuid());
        realmObject.setContent(newObject.getContent());
        realmObject.setContentPreview(newObject.getContentPreview());

        RealmList<ReviewPhoto> photosList = newObject.getPhotos();
        // A null source list, which a standalone Review can have, is skipped and the new row's
        // list stays empty.
        if (photosList != null) {
            RealmList<ReviewPhoto> photosRealmList = realmObject.getPhotos();
            for (int i = 0; i < photosList.size(); i++) {
                // A cache hit means this photo was already copied earlier in this operation, so
                // its row is linked again instead of being duplicated.
                ReviewPhoto _photos = (ReviewPhoto) cache.get(photosList.get(i));
                if (_photos != null) {
                    photosRealmList.add(_photos);
                } else {
                    photosRealmList.add(ReviewPhotoRealmProxy.copyOrUpdate(realm, (ReviewPhoto) photosList.get(i), update, cache));
                }
            }
        }
        realmObject.setPhotosCount(newObject.getPhotosCount());
        realmObject.setBelongsToFeed(newObject.isBelongsToFeed());
        realmObject.setRating(newObject.getRating());
        realmObject.setOrdinal(newObject.getOrdinal());
        realmObject.setLikesCount(newObject.getLikesCount());
        realmObject.setCommentsCount(newObject.getCommentsCount());
        realmObject.setCommented(newObject.isCommented());
        realmObject.setLiked(newObject.isLiked());
        realmObject.setShortUrl(newObject.getShortUrl());

        // credits is copied the same way as photos, with each User either reused from the cache or
        // copied through UserRealmProxy.
        RealmList<User> creditsList = newObject.getCredits();
        if (creditsList != null) {
            RealmList<User> creditsRealmList = realmObject.getCredits();
            for (int i = 0; i < creditsList.size(); i++) {
                User _credits = (User) cache.get(creditsList.get(i));
                if (_credits != null) {
                    creditsRealmList.add(_credits);
                } else {
                    creditsRealmList.add(UserRealmProxy.copyOrUpdate(realm, (User) creditsList.get(i), update, cache));
                }
            }
        }

        // mentions is copied the same way as photos, through MentionRealmProxy.
        RealmList<Mention> mentionsList = newObject.getMentions();
        if (mentionsList != null) {
            RealmList<Mention> mentionsRealmList = realmObject.getMentions();
            for (int i = 0; i < mentionsList.size(); i++) {
                Mention _mentions = (Mention) cache.get(mentionsList.get(i));
                if (_mentions != null) {
                    mentionsRealmList.add(_mentions);
                } else {
                    mentionsRealmList.add(MentionRealmProxy.copyOrUpdate(realm, (Mention) mentionsList.get(i), update, cache));
                }
            }
        }

        // A null user is written as an explicit unlink. Otherwise the cached copy, or a new
        // copyOrUpdate result, is linked.
        User userObj = newObject.getUser();
        if (userObj != null) {
            User cacheuser = (User) cache.get(userObj);
            if (cacheuser != null) {
                realmObject.setUser(cacheuser);
            } else {
                realmObject.setUser(UserRealmProxy.copyOrUpdate(realm, (User) userObj, update, cache));
            }
        } else {
            realmObject.setUser(null);
        }

        // place uses the same cache-or-copy steps as user.
        Place placeObj = newObject.getPlace();
        if (placeObj != null) {
            Place cacheplace = (Place) cache.get(placeObj);
            if (cacheplace != null) {
                realmObject.setPlace(cacheplace);
            } else {
                realmObject.setPlace(PlaceRealmProxy.copyOrUpdate(realm, (Place) placeObj, update, cache));
            }
        } else {
            realmObject.setPlace(null);
        }

        // badge uses the same cache-or-copy steps as user.
        Badge badgeObj = newObject.getBadge();
        if (badgeObj != null) {
            Badge cachebadge = (Badge) cache.get(badgeObj);
            if (cachebadge != null) {
                realmObject.setBadge(cachebadge);
            } else {
                realmObject.setBadge(BadgeRealmProxy.copyOrUpdate(realm, (Badge) badgeObj, update, cache));
            }
        } else {
            realmObject.setBadge(null);
        }
        // The dates are copied last through the setters, so a null source date clears the new
        // row's cell.
        realmObject.setFeaturedAt(newObject.getFeaturedAt());
        realmObject.setEditableUntil(newObject.getEditableUntil());
        realmObject.setCreatedAt(newObject.getCreatedAt());
        // Returns the managed copy, not newObject; later edits to newObject do not reach this row.
        return realmObject;
    }

    /**
     * Builds a standalone Review from a managed one, following links down to maxDepth.
     * currentDepth counts how far this object is from the starting object; past maxDepth, or for a
     * null input, it returns null. The cache maps each managed object to its standalone copy and
     * the shallowest depth it was filled at, so shared or cyclic links reuse one copy.
     */
    public static Review createDetachedCopy(Review realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cacheData = cache.get(realmObject);
        Review standaloneObject;
        if (cacheData != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cacheData.minDepth) {
                return (Review)cacheData.object;
            } else {
                standaloneObject = (Review) cacheData.object;
                cacheData.minDepth = currentDepth;
            }
        } else {
            // A new copy is cached before its links are followed, so a cycle back to this Review
            // returns this same object.
            standaloneObject = new Review();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setId(realmObject.getId());
        standaloneObject.setUuid(realmObject.getUuid());
        standaloneObject.setContent(realmObject.getContent());
        standaloneObject.setContentPreview(realmObject.getContentPreview());

        // Deep copy of photos
        if (currentDepth == maxDepth) {
            // At the depth limit, list fields are set to null rather than to an empty list. With
            // maxDepth 0, for example, a top-level copy has null photos, credits and mentions.
            standaloneObject.setPhotos(null);
        } else {
            RealmList<ReviewPhoto> managedphotosList = realmObject.getPhotos();
            // A fresh standalone RealmList is attached before it is filled, so a cached reference
            // to the parent already sees the list during recursion.
            RealmList<ReviewPhoto> standalonephotosList = new RealmList<ReviewPhoto>();
            standaloneObject.setPhotos(standalonephotosList);
            // Elements are copied at currentDepth + 1, so each reaches one level less far than
            // this Review.
            int nextDepth = currentDepth + 1;
            // The size is read once before the loop, and each element is copied in list order.
            int size = managedphotosList.size();
            for (int i = 0; i < size; i++) {
                ReviewPhoto item = ReviewPhotoRealmProxy.createDetachedCopy(managedphotosList.get(i), nextDepth, maxDepth, cache);
                standalonephotosList.add(item);
            }
        }
        standaloneObject.setPhotosCount(realmObject.getPhotosCount());
        standaloneObject.setBelongsToFeed(realmObject.isBelongsToFeed());
        standaloneObject.setRating(realmObject.getRating());
        standaloneObject.setOrdinal(realmObject.getOrdinal());
        standaloneObject.setLikesCount(realmObject.getLikesCount());
        standaloneObject.setCommentsCount(realmObject.getCommentsCount());
        standaloneObject.setCommented(realmObject.isCommented());
        standaloneObject.setLiked(realmObject.isLiked());
        standaloneObject.setShortUrl(realmObject.getShortUrl());

        // Deep copy of credits
        if (currentDepth == maxDepth) {
            // credits is cut off at the depth limit in the same way as photos.
            standaloneObject.setCredits(null);
        } else {
            // Each User is copied one level deeper through UserRealmProxy.createDetachedCopy,
            // sharing the same cache.
            RealmList<User> managedcreditsList = realmObject.getCredits();
            RealmList<User> standalonecreditsList = new RealmList<User>();
            standaloneObject.setCredits(standalonecreditsList);
            int nextDepth = currentDepth + 1;
            int size = managedcreditsList.size();
            for (int i = 0; i < size; i++) {
                User item = UserRealmProxy.createDetachedCopy(managedcreditsList.get(i), nextDepth, maxDepth, cache);
                standalonecreditsList.add(item);
            }
        }

        // Deep copy of mentions
        if (currentDepth == maxDepth) {
            // mentions is cut off at the depth limit in the same way as photos.
            standaloneObject.setMentions(null);
        } else {
            // Each Mention is copied one level deeper through
            // MentionRealmProxy.createDetachedCopy, sharing the same cache.
            RealmList<Mention> managedmentionsList = realmObject.getMentions();
            RealmList<Mention> standalonementionsList = new RealmList<Mention>();
            standaloneObject.setMentions(standalonementionsList);
            int nextDepth = currentDepth + 1;
            int size = managedmentionsList.size();
            for (int i = 0; i < size; i++) {
                Mention item = MentionRealmProxy.createDetachedCopy(managedmentionsList.get(i), nextDepth, maxDepth, cache);
                standalonementionsList.add(item);
            }
        }

        // Deep copy of user
        standaloneObject.setUser(UserRealmProxy.createDetachedCopy(realmObject.getUser(), currentDepth + 1, maxDepth, cache));

        // Deep copy of place
        standaloneObject.setPlace(PlaceRealmProxy.createDetachedCopy(realmObject.getPlace(), currentDepth + 1, maxDepth, cache));

        // Deep copy of badge
        standaloneObject.setBadge(BadgeRealmProxy.createDetachedCopy(realmObject.getBadge(), currentDepth + 1, maxDepth, cache));
        // The dates are read from the managed row and set on the standalone copy last; single
        // links above were passed currentDepth + 1 with no depth test here.
        standaloneObject.setFeaturedAt(realmObject.getFeaturedAt());
        standaloneObject.setEditableUntil(realmObject.getEditableUntil());
        standaloneObject.setCreatedAt(realmObject.getCreatedAt());
        // Returns the standalone copy, which is also the object kept in the cache for this managed
        // Review.
        return standaloneObject;
    }

    /**
     * Returns "Invalid object" instead of reading columns when the proxy is not valid. Otherwise
     * it lists each field as {name:value}, showing lists only by size and single links only by
     * type name, so it never reads the fields of linked rows.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        // The output opens with "Review = [" and closes with "]" after the last field.
        StringBuilder stringBuilder = new StringBuilder("Review = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uuid:");
        // Nullable strings print the word null instead of an empty value.
        stringBuilder.append(getUuid() != null ? getUuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(getContent() != null ? getContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contentPreview:");
        stringBuilder.append(getContentPreview() != null ? getContentPreview() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photos:");
        // For example, three linked photos print as {photos:RealmList<ReviewPhoto>[3]}.
        stringBuilder.append("RealmList<ReviewPhoto>[").append(getPhotos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photosCount:");
        // A null photosCount prints as null, otherwise as the number.
        stringBuilder.append(getPhotosCount() != null ? getPhotosCount() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{belongsToFeed:");
        stringBuilder.append(isBelongsToFeed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rating:");
        stringBuilder.append(getRating());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ordinal:");
        stringBuilder.append(getOrdinal());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{likesCount:");
        stringBuilder.append(getLikesCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{commentsCount:");
        stringBuilder.append(getCommentsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{commented:");
        stringBuilder.append(isCommented());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{liked:");
        stringBuilder.append(isLiked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shortUrl:");
        stringBuilder.append(getShortUrl() != null ? getShortUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{credits:");
        // Only the credits count is printed, not the users themselves.
        stringBuilder.append("RealmList<User>[").append(getCredits().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mentions:");
        stringBuilder.append("RealmList<Mention>[").append(getMentions().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user:");
        // Prints "User" or "null" rather than the user's own string form, keeping the output flat
        // and free of cycles.
        stringBuilder.append(getUser() != null ? "User" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{place:");
        stringBuilder.append(getPlace() != null ? "Place" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{badge:");
        stringBuilder.append(getBadge() != null ? "Badge" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{featuredAt:");
        // Dates are appended through Date.toString when set.
        stringBuilder.append(getFeaturedAt() != null ? getFeaturedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{editableUntil:");
        stringBuilder.append(getEditableUntil() != null ? getEditableUntil() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt() != null ? getCreatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm file path, the table name and the row index, the same three values equals
     * compares, so equal proxies hash alike. It uses the usual start of 17 with a multiplier of 31
     * per component.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves. For rowIndex
        // 5 that is 5 ^ (5 >>> 32), which is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of a
     * same-named table in a file at the same path. Field values are not compared, so two distinct
     * rows with identical content are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a standalone Review with the same data is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        ReviewRealmProxy aReview = (ReviewRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aReview.realm.getPath();
        // A null-safe comparison: two null paths count as equal, and one null against a non-null
        // path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aReview.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With the path and table matching, the row index alone decides equality.
        if (row.getIndex() != aReview.row.getIndex()) return false;

        return true;
    }

    /**
     * Returns the same table name that initTable and validateTable use for this model.
     */
    public static String getTableName() {
        return "class_Review";
    }

}
