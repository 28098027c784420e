/*
 * Backs the Photo model with a row of the "class_Photo" table in a Realm, so each getter and
 * setter reads or writes a column of that row instead of a Java field. initTable creates the table
 * and its linked tables, and validateTable checks an existing file against the expected schema
 * before returning the PhotoColumnInfo that the accessors use. The JSON readers, copy,
 * copyOrUpdate, update and createDetachedCopy move data between managed rows, JSON and standalone
 * Photo objects. They recurse into the PhotoUpload and ReviewPhoto proxies through shared identity
 * caches so that repeated or cyclic links resolve to one object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.model.ReviewPhoto;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each accessor goes through the inherited realm and row fields, which must be attached before any
 * getter or setter runs. The static helpers below build and fill such proxies.
 */
public class PhotoRealmProxy extends Photo
    implements RealmObjectProxy {

    /**
     * Resolves every Photo column index once, by name, from the opened table. Accessors then index
     * the row directly instead of searching column names on each call.
     */
    static final class PhotoColumnInfo extends ColumnInfo {

        public final long uuidIndex;
        public final long createdAtIndex;
        public final long dataPathIndex;
        public final long progressIndex;
        public final long statusIndex;
        public final long thumbnailPathIndex;
        public final long positionIndex;
        public final long uploadIndex;
        public final long reviewPhotoIndex;

        /**
         * Fields are resolved in the same order as the columns added by initTable. Each index is
         * also stored in a map keyed by field name, so lookups can be made by name as well as
         * through the typed fields.
         */
        PhotoColumnInfo(String path, Table table) {
            // Sized for the nine Photo fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.uuidIndex = getValidColumnIndex(path, table, "Photo", "uuid");
            indicesMap.put("uuid", this.uuidIndex);
            this.createdAtIndex = getValidColumnIndex(path, table, "Photo", "createdAt");
            indicesMap.put("createdAt", this.createdAtIndex);
            this.dataPathIndex = getValidColumnIndex(path, table, "Photo", "dataPath");
            indicesMap.put("dataPath", this.dataPathIndex);
            this.progressIndex = getValidColumnIndex(path, table, "Photo", "progress");
            indicesMap.put("progress", this.progressIndex);
            this.statusIndex = getValidColumnIndex(path, table, "Photo", "status");
            indicesMap.put("status", this.statusIndex);
            this.thumbnailPathIndex = getValidColumnIndex(path, table, "Photo", "thumbnailPath");
            indicesMap.put("thumbnailPath", this.thumbnailPathIndex);
            this.positionIndex = getValidColumnIndex(path, table, "Photo", "position");
            indicesMap.put("position", this.positionIndex);
            this.uploadIndex = getValidColumnIndex(path, table, "Photo", "upload");
            indicesMap.put("upload", this.uploadIndex);
            this.reviewPhotoIndex = getValidColumnIndex(path, table, "Photo", "reviewPhoto");
            indicesMap.put("reviewPhoto", this.reviewPhotoIndex);

            // Hands the name-to-index map to the ColumnInfo base class once all nine entries are
            // filled.
            setIndicesMap(indicesMap);
        }

    }
    /**
     * Column names shared by initTable, validateTable, FIELD_NAMES and the JSON readers, so that
     * all of them address the same columns.
     */
    private final static class FieldNames {
        static final String UUID = "uuid";
        static final String CREATED_AT = "createdAt";
        static final String DATA_PATH = "dataPath";
        static final String PROGRESS = "progress";
        static final String STATUS = "status";
        static final String THUMBNAIL_PATH = "thumbnailPath";
        static final String POSITION = "position";
        static final String UPLOAD = "upload";
        static final String REVIEW_PHOTO = "reviewPhoto";
    }

    /**
     * Set once in the constructor and read by every accessor, so a proxy is tied to the column
     * layout it was built with.
     */
    private final PhotoColumnInfo columnInfo;
    /**
     * Field names in column order; it is wrapped as unmodifiable so callers of getFieldNames
     * cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add(FieldNames.UUID);
        fieldNames.add(FieldNames.CREATED_AT);
        fieldNames.add(FieldNames.DATA_PATH);
        fieldNames.add(FieldNames.PROGRESS);
        fieldNames.add(FieldNames.STATUS);
        fieldNames.add(FieldNames.THUMBNAIL_PATH);
        fieldNames.add(FieldNames.POSITION);
        fieldNames.add(FieldNames.UPLOAD);
        fieldNames.add(FieldNames.REVIEW_PHOTO);
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the column info is set here; realm and row must be assigned by the caller, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do, before any accessor is used.
     */
    PhotoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PhotoColumnInfo) columnInfo;
    }

    @Override
    public String getUuid() {
        // Each accessor first asks the Realm to confirm the object can still be accessed, before
        // touching the row.
        realm.checkIfValid();
        return row.getString(columnInfo.uuidIndex);
    }

    /**
     * uuid is the primary key and its column is created non-nullable, so a null value is rejected
     * with IllegalArgumentException instead of being written.
     */
    @Override
    public void setUuid(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field uuid to null.");
        }
        row.setString(columnInfo.uuidIndex, value);
    }

    /**
     * A null column reads back as null instead of being passed to getDate.
     */
    @Override
    public Date getCreatedAt() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.createdAtIndex)) {
            return null;
        }
        return row.getDate(columnInfo.createdAtIndex);
    }

    /**
     * Null clears the column through setNull; the column is nullable, as initTable and
     * validateTable require.
     */
    @Override
    public void setCreatedAt(Date value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.createdAtIndex);
            return;
        }
        row.setDate(columnInfo.createdAtIndex, value);
    }

    @Override
    public String getDataPath() {
        realm.checkIfValid();
        return row.getString(columnInfo.dataPathIndex);
    }

    @Override
    public void setDataPath(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.dataPathIndex);
            return;
        }
        row.setString(columnInfo.dataPathIndex, value);
    }

    /**
     * Float is boxed so that a null column can be returned; a stored value goes through getFloat
     * and is autoboxed.
     */
    @Override
    public Float getProgress() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.progressIndex)) {
            return null;
        }
        return row.getFloat(columnInfo.progressIndex);
    }

    @Override
    public void setProgress(Float value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.progressIndex);
            return;
        }
        row.setFloat(columnInfo.progressIndex, value);
    }

    @Override
    public String getStatus() {
        realm.checkIfValid();
        return row.getString(columnInfo.statusIndex);
    }

    @Override
    public void setStatus(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.statusIndex);
            return;
        }
        row.setString(columnInfo.statusIndex, value);
    }

    @Override
    public String getThumbnailPath() {
        realm.checkIfValid();
        return row.getString(columnInfo.thumbnailPathIndex);
    }

    @Override
    public void setThumbnailPath(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.thumbnailPathIndex);
            return;
        }
        row.setString(columnInfo.thumbnailPathIndex, value);
    }

    /**
     * Integer is boxed so that a null column can be returned as null.
     */
    @Override
    public Integer getPosition() {
        realm.checkIfValid();
        if (row.isNull(columnInfo.positionIndex)) {
            return null;
        }
        // The column is an INTEGER column read as a long; the cast keeps only the low 32 bits, so
        // a value stored within int range returns unchanged.
        return (int) row.getLong(columnInfo.positionIndex);
    }

    @Override
    public void setPosition(Integer value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.positionIndex);
            return;
        }
        // The Integer is unboxed and widened to long for the INTEGER column.
        row.setLong(columnInfo.positionIndex, value.intValue());
    }

    /**
     * A link column stores the row index of the target; isNullLink covers the unset case so
     * realm.get is only called with a real row index.
     */
    @Override
    public PhotoUpload getUpload() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.uploadIndex)) {
            return null;
        }
        // The stored link index is turned into a PhotoUpload object by the same Realm this proxy
        // belongs to.
        return realm.get(PhotoUpload.class, row.getLink(columnInfo.uploadIndex));
    }

    /**
     * Null removes the link. Otherwise the target must be a managed object that is still valid and
     * belongs to this exact Realm instance, because only its row index is stored.
     */
    @Override
    public void setUpload(PhotoUpload value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.uploadIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // The check compares the Realm references, not their paths, so a PhotoUpload from another
        // Realm instance is rejected even if both open the same file.
        if (value.realm != realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Only the target row index is written; the link refers to that row in the PhotoUpload
        // table.
        row.setLink(columnInfo.uploadIndex, value.row.getIndex());
    }

    /**
     * Works like getUpload but against the ReviewPhoto link column.
     */
    @Override
    public ReviewPhoto getReviewPhoto() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.reviewPhotoIndex)) {
            return null;
        }
        return realm.get(ReviewPhoto.class, row.getLink(columnInfo.reviewPhotoIndex));
    }

    /**
     * Same rules as setUpload: null unlinks, and anything else must be a valid object of this same
     * Realm instance.
     */
    @Override
    public void setReviewPhoto(ReviewPhoto value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.reviewPhotoIndex);
            return;
        }
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (value.realm != realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.reviewPhotoIndex, value.row.getIndex());
    }

    /**
     * Creates the Photo table only when it is absent, and returns the existing table untouched
     * otherwise, so repeated calls are harmless. The column order here must match PhotoColumnInfo
     * and FIELD_NAMES.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Photo")) {
            Table table = transaction.getTable("class_Photo");
            // The third argument is the nullable flag: uuid is the only column created
            // non-nullable, and the other six value columns accept null.
            table.addColumn(RealmFieldType.STRING, FieldNames.UUID, false);
            table.addColumn(RealmFieldType.DATE, FieldNames.CREATED_AT, true);
            table.addColumn(RealmFieldType.STRING, FieldNames.DATA_PATH, true);
            table.addColumn(RealmFieldType.FLOAT, FieldNames.PROGRESS, true);
            table.addColumn(RealmFieldType.STRING, FieldNames.STATUS, true);
            table.addColumn(RealmFieldType.STRING, FieldNames.THUMBNAIL_PATH, true);
            table.addColumn(RealmFieldType.INTEGER, FieldNames.POSITION, true);
            // A link column needs its target table to exist, so PhotoUpload is created first when
            // it is missing; ReviewPhoto is handled the same way below.
            if (!transaction.hasTable("class_PhotoUpload")) {
                PhotoUploadRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, FieldNames.UPLOAD, transaction.getTable("class_PhotoUpload"));
            if (!transaction.hasTable("class_ReviewPhoto")) {
                ReviewPhotoRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, FieldNames.REVIEW_PHOTO, transaction.getTable("class_ReviewPhoto"));
            // uuid gets a search index and is set as the primary key, which validateTable later
            // requires and which findFirstString lookups in copyOrUpdate and
            // createOrUpdateUsingJsonObject depend on.
            table.addSearchIndex(table.getColumnIndex(FieldNames.UUID));
            table.setPrimaryKey(FieldNames.UUID);
            return table;
        }
        return transaction.getTable("class_Photo");
    }

    /**
     * Checks an existing file against the Photo schema and throws RealmMigrationNeededException on
     * the first mismatch. The order is table present, exactly nine columns, then each field's
     * presence, type and nullability, and finally the link targets. On success it returns the
     * column info the proxies use.
     */
    public static PhotoColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Photo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Photo class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Photo");
        final long columnCount = table.getColumnCount();
        // Counting first rejects any extra or missing column. For example, a table with a tenth
        // column fails here even if all nine expected fields are correct.
        if (columnCount != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + columnCount);
        }
        // Maps each existing column name to its type so that each field below can be checked by
        // name, in any column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks, because the nullability and link checks below read
        // column indices from it.
        final PhotoColumnInfo columnInfo = new PhotoColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey(FieldNames.UUID)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uuid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.UUID) != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'uuid' in existing Realm file.");
        }
        // uuid must be non-nullable, the reverse of the other value fields.
        if (table.isColumnNullable(columnInfo.uuidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'uuid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'uuid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's primary key column index must equal the uuid column index.
        if (table.getPrimaryKey() != table.getColumnIndex(FieldNames.UUID)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'uuid' in existing Realm file. Add @PrimaryKey.");
        }
        // The uuid column must also carry a search index, matching initTable.
        if (!table.hasSearchIndex(table.getColumnIndex(FieldNames.UUID))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'uuid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey(FieldNames.CREATED_AT)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.CREATED_AT) != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Date' for field 'createdAt' in existing Realm file.");
        }
        // Every other value field must be nullable, because the model uses types such as Date,
        // String, Float and Integer that can hold null.
        if (!table.isColumnNullable(columnInfo.createdAtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'createdAt' is required. Either set @Required to field 'createdAt' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.DATA_PATH)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dataPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.DATA_PATH) != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'dataPath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dataPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dataPath' is required. Either set @Required to field 'dataPath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.PROGRESS)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'progress' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.PROGRESS) != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Float' for field 'progress' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.progressIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'progress' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'progress' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.STATUS)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.STATUS) != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'status' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.statusIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'status' is required. Either set @Required to field 'status' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.THUMBNAIL_PATH)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbnailPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.THUMBNAIL_PATH) != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbnailPath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.thumbnailPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'thumbnailPath' is required. Either set @Required to field 'thumbnailPath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.POSITION)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'position' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.POSITION) != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'position' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.positionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'position' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'position' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey(FieldNames.UPLOAD)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'upload' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.UPLOAD) != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'PhotoUpload' for field 'upload'");
        }
        // A link field also needs its target table present; its schema is then compared with the
        // link's actual target.
        if (!transaction.hasTable("class_PhotoUpload")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_PhotoUpload' for field 'upload'");
        }
        Table table_2 = transaction.getTable("class_PhotoUpload");
        // hasSameSchema compares the table the upload column points to with the PhotoUpload table
        // found by name, catching a link to the wrong class.
        if (!table.getLinkTarget(columnInfo.uploadIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'upload': '" + table.getLinkTarget(columnInfo.uploadIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey(FieldNames.REVIEW_PHOTO)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'reviewPhoto' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get(FieldNames.REVIEW_PHOTO) != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ReviewPhoto' for field 'reviewPhoto'");
        }
        if (!transaction.hasTable("class_ReviewPhoto")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ReviewPhoto' for field 'reviewPhoto'");
        }
        Table table_3 = transaction.getTable("class_ReviewPhoto");
        // Same link-target check for reviewPhoto against the ReviewPhoto table.
        if (!table.getLinkTarget(columnInfo.reviewPhotoIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'reviewPhoto': '" + table.getLinkTarget(columnInfo.reviewPhotoIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        // Reached only when every check passed, so the returned indices match the file.
        return columnInfo;
    }

    /**
     * Returns the unmodifiable column-ordered list built in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getTableName() {
        return "class_Photo";
    }

    /**
     * Builds or updates a managed Photo from a JSONObject. With update set, an existing row with
     * the same uuid is reused; otherwise a new row is created. Only keys present in the JSON are
     * written, so absent keys keep their stored values and keys with an explicit null clear the
     * field. Nested objects are handled by the linked proxies with the same update flag.
     */
    public static Photo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Photo obj = null;
        if (update) {
            Table table = realm.getTable(Photo.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1;
            // In org.json, isNull is true both for a missing key and for an explicit null. Either
            // way rowIndex stays -1 and no lookup is made.
            if (!json.isNull("uuid")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("uuid"));
            }
            // A found row is wrapped in a fresh proxy bound to this Realm, the same way
            // copyOrUpdate does it.
            if (rowIndex != -1) {
                obj = new PhotoRealmProxy(realm.schema.getColumnInfo(Photo.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // Reached when update is false or no row matched. A primary key present in the JSON is
        // passed to createObject; with no uuid key at all, createObject is called without one.
        if (obj == null) {
            if (json.has("uuid")) {
                if (json.isNull("uuid")) {
                    obj = realm.createObject(Photo.class, null);
                } else {
                    obj = realm.createObject(Photo.class, json.getString("uuid"));
                }
            } else {
                obj = realm.createObject(Photo.class);
            }
        }
        // uuid is written again even on a freshly created row, and setUuid throws
        // IllegalArgumentException if the JSON value is null.
        if (json.has("uuid")) {
            if (json.isNull("uuid")) {
                obj.setUuid(null);
            } else {
                obj.setUuid(json.getString("uuid"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                obj.setCreatedAt(null);
            } else {
                // createdAt accepts two forms. A string goes through JsonUtils.stringToDate, and
                // anything else is read as a long of milliseconds since the epoch, so 0 gives the
                // epoch itself.
                Object timestamp = json.get("createdAt");
                if (timestamp instanceof String) {
                    obj.setCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.setCreatedAt(new Date(json.getLong("createdAt")));
                }
            }
        }
        if (json.has("dataPath")) {
            if (json.isNull("dataPath")) {
                obj.setDataPath(null);
            } else {
                obj.setDataPath(json.getString("dataPath"));
            }
        }
        if (json.has("progress")) {
            if (json.isNull("progress")) {
                obj.setProgress(null);
            } else {
                // JSON numbers are read as double and narrowed to float, so 0.25 stays exact while
                // 0.1 becomes the nearest float.
                obj.setProgress((float) json.getDouble("progress"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                obj.setStatus(null);
            } else {
                obj.setStatus(json.getString("status"));
            }
        }
        if (json.has("thumbnailPath")) {
            if (json.isNull("thumbnailPath")) {
                obj.setThumbnailPath(null);
            } else {
                obj.setThumbnailPath(json.getString("thumbnailPath"));
            }
        }
        if (json.has("position")) {
            if (json.isNull("position")) {
                obj.setPosition(null);
            } else {
                obj.setPosition(json.getInt("position"));
            }
        }
        if (json.has("upload")) {
            if (json.isNull("upload")) {
                obj.setUpload(null);
            } else {
                // The nested JSON object is created or updated recursively in the same Realm, and
                // the resulting managed object is then linked.
                PhotoUpload uploadObj = PhotoUploadRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("upload"), update);
                obj.setUpload(uploadObj);
            }
        }
        if (json.has("reviewPhoto")) {
            if (json.isNull("reviewPhoto")) {
                obj.setReviewPhoto(null);
            } else {
                ReviewPhoto reviewPhotoObj = ReviewPhotoRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("reviewPhoto"), update);
                obj.setReviewPhoto(reviewPhotoObj);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created Photo. The reader must be
     * positioned at the start of an object and is left after its end. There is no update path
     * here, and unknown keys are skipped.
     */
    public static Photo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before any field is read, so uuid is only assigned once its key is
        // reached in the stream.
        Photo obj = realm.createObject(Photo.class);
        reader.beginObject();
        // Keys are handled in whatever order they appear in the stream; each branch consumes
        // exactly one value so the reader stays aligned.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("uuid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUuid(null);
                } else {
                    obj.setUuid(reader.nextString());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCreatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only values of 0 or more are stored; a negative number is consumed but
                    // leaves createdAt as it was.
                    if (timestamp > -1) {
                        obj.setCreatedAt(new Date(timestamp));
                    }
                } else {
                    obj.setCreatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("dataPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDataPath(null);
                } else {
                    obj.setDataPath(reader.nextString());
                }
            } else if (name.equals("progress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setProgress(null);
                } else {
                    obj.setProgress((float) reader.nextDouble());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStatus(null);
                } else {
                    obj.setStatus(reader.nextString());
                }
            } else if (name.equals("thumbnailPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setThumbnailPath(null);
                } else {
                    obj.setThumbnailPath(reader.nextString());
                }
            } else if (name.equals("position")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPosition(null);
                } else {
                    obj.setPosition(reader.nextInt());
                }
            } else if (name.equals("upload")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUpload(null);
                } else {
                    // The nested object is read directly from the same reader, which leaves it
                    // positioned after that object for the next key.
                    PhotoUpload uploadObj = PhotoUploadRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setUpload(uploadObj);
                }
            } else if (name.equals("reviewPhoto")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setReviewPhoto(null);
                } else {
                    ReviewPhoto reviewPhotoObj = ReviewPhotoRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setReviewPhoto(reviewPhotoObj);
                }
            } else {
                // Unrecognised keys have their whole value skipped, including nested objects or
                // arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed Photo for the given object. An object already in a Realm with the same
     * path is returned unchanged. With update set, a row that has the same uuid is overwritten
     * through update; otherwise a new row is made through copy. The cache maps source objects to
     * their managed results across the whole graph.
     */
    public static Photo copyOrUpdate(Realm realm, Photo object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Comparing paths lets an object from another instance of the same file pass through
        // without copying.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Photo realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Photo.class);
            long pkColumnIndex = table.getPrimaryKey();
            // An update needs a uuid to search by, so a null key is rejected before any lookup.
            if (object.getUuid() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, object.getUuid());
            // No existing row means there is nothing to update, so the call falls through to copy.
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                realmObject = new PhotoRealmProxy(realm.schema.getColumnInfo(Photo.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The proxy is cached before its links are updated, so a link that leads back to
                // this same source object resolves to this proxy instead of recursing again.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source uuid and copies every field into it. Linked objects
     * come from the cache when already handled, and otherwise go through the linked proxy's
     * copyOrUpdate with the caller's update flag.
     */
    public static Photo copy(Realm realm, Photo newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Photo realmObject = realm.createObject(Photo.class, newObject.getUuid());
        // Caching before the links are followed lets a cycle that returns to newObject reuse this
        // row instead of creating a duplicate.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setUuid(newObject.getUuid());
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setDataPath(newObject.getDataPath());
        realmObject.setProgress(newObject.getProgress());
        realmObject.setStatus(newObject.getStatus());
        realmObject.setThumbnailPath(newObject.getThumbnailPath());
        realmObject.setPosition(newObject.getPosition());
        {
            // Looks the linked object up in the cache first, so an object reached twice in one
            // copy is linked to the same managed row.
            PhotoUpload iObj = newObject.getUpload();
            if (iObj != null) {
                PhotoUpload cacheupload = (PhotoUpload) cache.get(iObj);
                if (cacheupload != null) {
                    realmObject.setUpload(cacheupload);
                } else {
                    realmObject.setUpload(PhotoUploadRealmProxy.copyOrUpdate(realm, iObj, update, cache));
                }
            } else {
                realmObject.setUpload(null);
            }
        }
        {
            // Same cache-then-copyOrUpdate handling for the ReviewPhoto link.
            ReviewPhoto iObj = newObject.getReviewPhoto();
            if (iObj != null) {
                ReviewPhoto cachereviewPhoto = (ReviewPhoto) cache.get(iObj);
                if (cachereviewPhoto != null) {
                    realmObject.setReviewPhoto(cachereviewPhoto);
                } else {
                    realmObject.setReviewPhoto(ReviewPhotoRealmProxy.copyOrUpdate(realm, iObj, update, cache));
                }
            } else {
                realmObject.setReviewPhoto(null);
            }
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged Photo from a managed one, following links up to maxDepth levels and
     * returning null past that. For example, with maxDepth 1 the Photo at depth 0 and its upload
     * at depth 1 are copied, but links of the upload, at depth 2, come back as null. The cache
     * keeps one standalone copy per source object.
     */
    public static Photo createDetachedCopy(Photo realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmObject> cachedObject = cache.get(realmObject);
        Photo standaloneObject;
        // A cached copy made at a depth no greater than now already holds at least as many levels,
        // so it is returned as is. One reached first at a deeper level is refilled from this
        // shallower depth so that its links get copied further.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Photo)cachedObject.object;
            }
            standaloneObject = (Photo)cachedObject.object;
            // Lowering minDepth records that this copy now reflects the shallower visit, so later
            // visits at that depth or deeper reuse it.
            cachedObject.minDepth = currentDepth;
        } else {
            // A new copy is cached before its fields are filled, so a link cycle that leads back
            // here returns this instance instead of looping.
            standaloneObject = new Photo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // Deep copy
        standaloneObject.setUuid(realmObject.getUuid());
        standaloneObject.setCreatedAt(realmObject.getCreatedAt());
        standaloneObject.setDataPath(realmObject.getDataPath());
        standaloneObject.setProgress(realmObject.getProgress());
        standaloneObject.setStatus(realmObject.getStatus());
        standaloneObject.setThumbnailPath(realmObject.getThumbnailPath());
        standaloneObject.setPosition(realmObject.getPosition());

        // Deep copy of upload
        standaloneObject.setUpload(PhotoUploadRealmProxy.createDetachedCopy(realmObject.getUpload(), currentDepth + 1, maxDepth, cache));
        // Deep copy of reviewPhoto
        standaloneObject.setReviewPhoto(ReviewPhotoRealmProxy.createDetachedCopy(realmObject.getReviewPhoto(), currentDepth + 1, maxDepth, cache));
        // Linked objects were copied at currentDepth + 1 by the linked proxies, sharing the same
        // cache.
        return standaloneObject;
    }

    /**
     * Overwrites an existing managed row with the values of newObject. uuid is not written because
     * the row was found by it. Links are resolved from the cache or through copyOrUpdate, always
     * with update set to true, so linked objects with matching keys are overwritten too.
     */
    static Photo update(Realm realm, Photo realmObject, Photo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setCreatedAt(newObject.getCreatedAt());
        realmObject.setDataPath(newObject.getDataPath());
        realmObject.setProgress(newObject.getProgress());
        realmObject.setStatus(newObject.getStatus());
        realmObject.setThumbnailPath(newObject.getThumbnailPath());
        realmObject.setPosition(newObject.getPosition());
        {
            PhotoUpload iObj = newObject.getUpload();
            if (iObj != null) {
                PhotoUpload cacheupload = (PhotoUpload) cache.get(iObj);
                if (cacheupload != null) {
                    realmObject.setUpload(cacheupload);
                } else {
                    // Passing true here makes nested objects update their own existing rows by
                    // primary key as well.
                    realmObject.setUpload(PhotoUploadRealmProxy.copyOrUpdate(realm, iObj, true, cache));
                }
            } else {
                realmObject.setUpload(null);
            }
        }
        {
            ReviewPhoto iObj = newObject.getReviewPhoto();
            if (iObj != null) {
                ReviewPhoto cachereviewPhoto = (ReviewPhoto) cache.get(iObj);
                if (cachereviewPhoto != null) {
                    realmObject.setReviewPhoto(cachereviewPhoto);
                } else {
                    realmObject.setReviewPhoto(ReviewPhotoRealmProxy.copyOrUpdate(realm, iObj, true, cache));
                }
            } else {
                // A null link in the source clears the stored link, so the row ends up with
                // exactly the source's links.
                realmObject.setReviewPhoto(null);
            }
        }
        return realmObject;
    }

    /**
     * A proxy whose row is no longer valid prints a fixed marker instead of reading columns.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Photo = [");
        stringBuilder.append("{uuid:");
        stringBuilder.append(getUuid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(getCreatedAt() != null ? getCreatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataPath:");
        stringBuilder.append(getDataPath() != null ? getDataPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{progress:");
        stringBuilder.append(getProgress() != null ? getProgress() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(getStatus() != null ? getStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnailPath:");
        stringBuilder.append(getThumbnailPath() != null ? getThumbnailPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(getPosition() != null ? getPosition() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{upload:");
        // Linked objects are shown only by type name, so printing never walks into linked rows or
        // loops on a cycle.
        stringBuilder.append(getUpload() != null ? "PhotoUpload" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reviewPhoto:");
        stringBuilder.append(getReviewPhoto() != null ? "ReviewPhoto" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash is derived from where the row lives, namely Realm path, table name and row index,
     * not from field values, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high half into its low half; for
        // a row index of 5 the high half is 0 and the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a Realm
     * with the same path, even if they are distinct proxy instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class equality means a standalone Photo never equals a proxy, even if both hold
        // the same values.
        if (o == null || getClass() != o.getClass()) return false;

        PhotoRealmProxy aPhoto = (PhotoRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aPhoto.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aPhoto.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With Realm and table already matched, the row index alone decides equality.
        if (row.getIndex() != aPhoto.row.getIndex()) return false;

        return true;
    }

}
