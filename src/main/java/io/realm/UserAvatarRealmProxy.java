/*
 * Maps the UserAvatar model onto a Realm table, "class_UserAvatar", that holds three nullable
 * string columns. validateTable checks an existing table's shape and builds the column-index
 * holder that the constructor takes. Each accessor then reads or writes the inherited row through
 * those indices, after checking the realm's state. Static helpers make managed objects from JSON
 * or from standalone instances, or detached copies from managed ones, and every one of them writes
 * fields through the setters. Equality and hashing depend on realm path, table name and row index,
 * not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolia.carabao.model.UserAvatar;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAvatarRealmProxy extends UserAvatar
    implements RealmObjectProxy {

    /**
     * Resolves each field's column index once, by name, so the accessors can use numeric indices.
     * It also registers a name-to-index map through setIndicesMap.
     */
    static final class UserAvatarColumnInfo extends ColumnInfo {

        public final long thumbUrlIndex;
        public final long largeUrlIndex;
        public final long tinyUrlIndex;

        UserAvatarColumnInfo(String path, Table table) {
            // A capacity of 3 matches the three fields that are put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.thumbUrlIndex = getValidColumnIndex(path, table, "UserAvatar", "thumbUrl");
            indicesMap.put("thumbUrl", this.thumbUrlIndex);
            this.largeUrlIndex = getValidColumnIndex(path, table, "UserAvatar", "largeUrl");
            indicesMap.put("largeUrl", this.largeUrlIndex);
            this.tinyUrlIndex = getValidColumnIndex(path, table, "UserAvatar", "tinyUrl");
            indicesMap.put("tinyUrl", this.tinyUrlIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Field names in column order, returned by getFieldNames; the list is wrapped so callers
     * cannot modify it.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Set only in the constructor through a cast, so a ColumnInfo of another subtype fails there
     * with ClassCastException instead of at the first field access.
     */
    private final UserAvatarColumnInfo columnInfo;

    static {
        final List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("thumbUrl");
        fieldNames.add("largeUrl");
        fieldNames.add("tinyUrl");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UserAvatarRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (UserAvatarColumnInfo)columnInfo;
    }

    @SuppressWarnings("cast")
    public String getThumbUrl() {
        // Every accessor checks the realm's state before touching the row, so stale access is
        // caught before any column is read or written.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.thumbUrlIndex);
    }

    public void setThumbUrl(String value) {
        realm.checkIfValid();
        // Null goes through setNull. initTable creates these columns as nullable, and
        // validateTable rejects columns that are not.
        if (value == null) {
            row.setNull(columnInfo.thumbUrlIndex);
            return;
        }
        row.setString(columnInfo.thumbUrlIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String getLargeUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.largeUrlIndex);
    }

    public void setLargeUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.largeUrlIndex);
            return;
        }
        row.setString(columnInfo.largeUrlIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String getTinyUrl() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.tinyUrlIndex);
    }

    public void setTinyUrl(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.tinyUrlIndex);
            return;
        }
        row.setString(columnInfo.tinyUrlIndex, (String) value);
    }

    /**
     * Columns are added only when the table does not exist yet. The order of the addColumn calls
     * fixes the column positions for a new file.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserAvatar")) {
            Table table = transaction.getTable("class_UserAvatar");
            table.addColumn(RealmFieldType.STRING, "thumbUrl", true);
            table.addColumn(RealmFieldType.STRING, "largeUrl", true);
            table.addColumn(RealmFieldType.STRING, "tinyUrl", true);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without inspecting its columns; checking their shape is
        // left to validateTable.
        return transaction.getTable("class_UserAvatar");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly 3 columns, then each field's
     * presence, type and nullability. For example, a table with 4 columns fails at the count check
     * with "expected 3 but was 4", before any name is looked at.
     */
    public static UserAvatarColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_UserAvatar")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The UserAvatar class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_UserAvatar");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Because the count check above passed, indices 0 to 2 cover every column, so the map
        // holds all of them.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The nullability checks below need the column indices that this object holds.
        final UserAvatarColumnInfo columnInfo = new UserAvatarColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("thumbUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'thumbUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'thumbUrl' in existing Realm file.");
        }
        // Each model field is a String that may be null, so a non-nullable column is rejected even
        // when its name and type match.
        if (!table.isColumnNullable(columnInfo.thumbUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'thumbUrl' is required. Either set @Required to field 'thumbUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("largeUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'largeUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("largeUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'largeUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.largeUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'largeUrl' is required. Either set @Required to field 'largeUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("tinyUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tinyUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tinyUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'tinyUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.tinyUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'tinyUrl' is required. Either set @Required to field 'tinyUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static UserAvatar createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created on every call. A key missing from the JSON leaves that field
        // untouched, while an explicit JSON null writes null.
        final UserAvatar obj = realm.createObject(UserAvatar.class);
        if (json.has("thumbUrl")) {
            if (json.isNull("thumbUrl")) {
                obj.setThumbUrl(null);
            } else {
                // JSONObject.getString turns non-string values into text, so a number such as 5 is
                // stored as "5".
                obj.setThumbUrl((String) json.getString("thumbUrl"));
            }
        }
        if (json.has("largeUrl")) {
            if (json.isNull("largeUrl")) {
                obj.setLargeUrl(null);
            } else {
                obj.setLargeUrl((String) json.getString("largeUrl"));
            }
        }
        if (json.has("tinyUrl")) {
            if (json.isNull("tinyUrl")) {
                obj.setTinyUrl(null);
            } else {
                obj.setTinyUrl((String) json.getString("tinyUrl"));
            }
        }
        return obj;
    }

    public static UserAvatar createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Reads exactly one JSON object from the reader. Unknown keys are skipped with skipValue,
        // so their values, nested ones included, do not throw off parsing.
        final UserAvatar obj = realm.createObject(UserAvatar.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("thumbUrl")) {
                // A null token still has to be consumed, or the next nextName call would find the
                // reader sitting on a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setThumbUrl(null);
                } else {
                    // nextString also accepts a number token and returns it as text. Any other
                    // kind of token makes it throw.
                    obj.setThumbUrl((String) reader.nextString());
                }
            } else if (name.equals("largeUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLargeUrl(null);
                } else {
                    obj.setLargeUrl((String) reader.nextString());
                }
            } else if (name.equals("tinyUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTinyUrl(null);
                } else {
                    obj.setTinyUrl((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        // Consuming the closing brace leaves the reader after this object, so the caller can keep
        // reading.
        reader.endObject();
        return obj;
    }

    public static UserAvatar copyOrUpdate(Realm realm, UserAvatar object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object whose realm path equals the target's already lives in that file and is
        // returned as is. Standalone objects, which have no realm, and objects from another file
        // are copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static UserAvatar copy(Realm realm, UserAvatar newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        UserAvatar realmObject = realm.createObject(UserAvatar.class);
        // The source is recorded in the cache before its fields are written, mapping it to its new
        // managed counterpart.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setThumbUrl(newObject.getThumbUrl());
        realmObject.setLargeUrl(newObject.getLargeUrl());
        realmObject.setTinyUrl(newObject.getTinyUrl());
        return realmObject;
    }

    /**
     * The cache keeps each standalone copy along with the shallowest depth it was filled at. With
     * maxDepth 1: a first visit at depth 1 caches it with minDepth 1. A later visit at depth 1 or
     * 2 returns the cached object. A visit at depth 0 refills the same instance and lowers
     * minDepth to 0. Any call deeper than maxDepth returns null.
     */
    public static UserAvatar createDetachedCopy(UserAvatar realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final CacheData<RealmObject> cachedObject = cache.get(realmObject);
        final UserAvatar standaloneObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (UserAvatar)cachedObject.object;
            } else {
                standaloneObject = (UserAvatar)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A plain UserAvatar is not tied to any realm, so the copy can be used after the realm
            // is closed.
            standaloneObject = new UserAvatar();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setThumbUrl(realmObject.getThumbUrl());
        standaloneObject.setLargeUrl(realmObject.getLargeUrl());
        standaloneObject.setTinyUrl(realmObject.getTinyUrl());
        return standaloneObject;
    }

    @Override
    public String toString() {
        // Returning early keeps the getters below from reading an object that is no longer valid.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserAvatar = [");
            stringBuilder.append("{").append("thumbUrl").append(":");
            // A missing value prints as the word null. The full output looks like UserAvatar =
            // [{thumbUrl:a},{largeUrl:null},{tinyUrl:c}].
            stringBuilder.append(getThumbUrl() != null ? getThumbUrl() : "null").append("}").append(",");
            stringBuilder.append("{").append("largeUrl").append(":");
            stringBuilder.append(getLargeUrl() != null ? getLargeUrl() : "null").append("}").append(",");
            stringBuilder.append("{").append("tinyUrl").append(":");
            stringBuilder.append(getTinyUrl() != null ? getTinyUrl() : "null").append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three parts as equals, so equal proxies always give equal hash codes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR folds the 64-bit row index into an int using its high and low halves, so row index 5
        // adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another proxy of this exact class can be equal. A
        // standalone UserAvatar never equals a proxy, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        UserAvatarRealmProxy aUserAvatar = (UserAvatarRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserAvatar.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserAvatar.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when they point at the same row of the same table in the same
        // realm file.
        if (row.getIndex() != aUserAvatar.row.getIndex()) return false;

        return true;
    }

    public static String getTableName() {
        // This must match the name that initTable and validateTable use; otherwise lookups by
        // table name would miss the table they create.
        return "class_UserAvatar";
    }
}
