/*
 * Backs a PlaceStats record with one row of a Realm table, reading and writing a link to a Place
 * and eight integer counts through column indices resolved once per table. Static methods manage
 * that table: initTable creates it, creating the Place table first if needed, and validateTable
 * checks an existing file's schema and returns the index holder the constructor needs. Other
 * static entry points build managed objects from a JSONObject or from streamed JSON, copy
 * standalone objects into a Realm through a cache shared across links, and make detached copies
 * bounded by a depth limit. Every getter and setter checks the realm's validity before touching
 * the row, and equality rests on realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceStats;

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

/**
 * Managed view of a PlaceStats row. Every getter and setter goes through the realm and row the
 * object carries, using indices from the PlaceStatsColumnInfo passed to the constructor, so the
 * object holds no field values of its own.
 */
public class PlaceStatsRealmProxy extends PlaceStats
    implements RealmObjectProxy {

    /**
     * Holds the column index of each of the nine fields for one table. Because validateTable
     * builds it once per table, the accessors never look up a column by name.
     */
    static final class PlaceStatsColumnInfo extends ColumnInfo {

        /**
         * Each index is fixed at construction and stays valid only while the table's column layout
         * is unchanged.
         */
        public final long placeIndex;
        public final long recommendationsCountIndex;
        public final long reviewsCountIndex;
        public final long reviewersCountIndex;
        public final long fiveStarReviewsCountIndex;
        public final long fourStarReviewsCountIndex;
        public final long threeStarReviewsCountIndex;
        public final long twoStarReviewsCountIndex;
        public final long oneStarReviewsCountIndex;

        /**
         * Resolves each field by name through getValidColumnIndex and also records it in a
         * name-to-index map, sized for the nine entries.
         */
        PlaceStatsColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            this.placeIndex = getValidColumnIndex(path, table, "PlaceStats", "place");
            indicesMap.put("place", this.placeIndex);
            this.recommendationsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "recommendationsCount");
            indicesMap.put("recommendationsCount", this.recommendationsCountIndex);
            this.reviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "reviewsCount");
            indicesMap.put("reviewsCount", this.reviewsCountIndex);
            this.reviewersCountIndex = getValidColumnIndex(path, table, "PlaceStats", "reviewersCount");
            indicesMap.put("reviewersCount", this.reviewersCountIndex);
            this.fiveStarReviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "fiveStarReviewsCount");
            indicesMap.put("fiveStarReviewsCount", this.fiveStarReviewsCountIndex);
            this.fourStarReviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "fourStarReviewsCount");
            indicesMap.put("fourStarReviewsCount", this.fourStarReviewsCountIndex);
            this.threeStarReviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "threeStarReviewsCount");
            indicesMap.put("threeStarReviewsCount", this.threeStarReviewsCountIndex);
            this.twoStarReviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "twoStarReviewsCount");
            indicesMap.put("twoStarReviewsCount", this.twoStarReviewsCountIndex);
            this.oneStarReviewsCountIndex = getValidColumnIndex(path, table, "PlaceStats", "oneStarReviewsCount");
            indicesMap.put("oneStarReviewsCount", this.oneStarReviewsCountIndex);

            // Hands the name-to-index map to the ColumnInfo base, so code that knows only a field
            // name can reach the same index held in the matching final field.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared index holder for this proxy's table. It is set once in the constructor and read by
     * every accessor.
     */
    private final PlaceStatsColumnInfo columnInfo;

    /**
     * The nine persisted field names, in the order the columns are added in initTable.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("place");
        fieldNames.add("recommendationsCount");
        fieldNames.add("reviewsCount");
        fieldNames.add("reviewersCount");
        fieldNames.add("fiveStarReviewsCount");
        fieldNames.add("fourStarReviewsCount");
        fieldNames.add("threeStarReviewsCount");
        fieldNames.add("twoStarReviewsCount");
        fieldNames.add("oneStarReviewsCount");
        // Wrapped as unmodifiable, so callers of getFieldNames cannot change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be the PlaceStatsColumnInfo built by validateTable. Any other ColumnInfo
     * subclass fails the cast here with a ClassCastException.
     */
    PlaceStatsRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (PlaceStatsColumnInfo) columnInfo;
    }

    /**
     * Returns null when the link column is empty. Otherwise it asks the realm for the Place at the
     * linked row index, so each call yields a fresh Place object rather than a cached one.
     */
    @SuppressWarnings("cast")
    public Place getPlace() {
        realm.checkIfValid();
        if (row.isNullLink(columnInfo.placeIndex))
            return null;
        return (Place)realm.get(Place.class, row.getLink(columnInfo.placeIndex));
    }

    /**
     * Null clears the link. A non-null value must be a valid managed Place held by this very Realm
     * instance, and the link stores only that Place's row index.
     */
    public void setPlace(Place value) {
        realm.checkIfValid();
        if (value == null) {
            row.nullifyLink(columnInfo.placeIndex);
            return;
        }
        // A standalone Place has no row to point at, and a deleted one has no valid row, so both
        // are rejected before the row is written.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Compares Realm instances by reference, not by path. A Place from another instance of the
        // same file is therefore rejected too, because a row index is only meaningful inside one
        // instance.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        row.setLink(columnInfo.placeIndex, value.row.getIndex());
    }

    /**
     * The column holds a long. The int cast keeps only the low 32 bits, so a stored 4294967297
     * (two to the 32nd, plus one) reads back as 1.
     */
    public int getRecommendationsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.recommendationsCountIndex);
    }

    /**
     * The int widens to long without loss, so any int value written here reads back unchanged
     * through the matching getter.
     */
    public void setRecommendationsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.recommendationsCountIndex, (long) value);
    }

    public int getReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.reviewsCountIndex);
    }

    public void setReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.reviewsCountIndex, (long) value);
    }

    public int getReviewersCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.reviewersCountIndex);
    }

    public void setReviewersCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.reviewersCountIndex, (long) value);
    }

    public int getFiveStarReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.fiveStarReviewsCountIndex);
    }

    public void setFiveStarReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.fiveStarReviewsCountIndex, (long) value);
    }

    public int getFourStarReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.fourStarReviewsCountIndex);
    }

    public void setFourStarReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.fourStarReviewsCountIndex, (long) value);
    }

    public int getThreeStarReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.threeStarReviewsCountIndex);
    }

    public void setThreeStarReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.threeStarReviewsCountIndex, (long) value);
    }

    public int getTwoStarReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.twoStarReviewsCountIndex);
    }

    public void setTwoStarReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.twoStarReviewsCountIndex, (long) value);
    }

    public int getOneStarReviewsCount() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.oneStarReviewsCountIndex);
    }

    public void setOneStarReviewsCount(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.oneStarReviewsCountIndex, (long) value);
    }

    /**
     * Returns the PlaceStats table, creating and populating it only when the transaction does not
     * have it yet. An existing table is returned as is, without checking its columns; that check
     * is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PlaceStats")) {
            Table table = transaction.getTable("class_PlaceStats");
            // The link column needs its target table, so the Place table is created first when it
            // is absent.
            if (!transaction.hasTable("class_Place")) {
                PlaceRealmProxy.initTable(transaction);
            }
            // Column order here fixes the indices in a fresh table. Position 0 is the place link,
            // and the eight counts follow in FIELD_NAMES order.
            table.addColumnLink(RealmFieldType.OBJECT, "place", transaction.getTable("class_Place"));
            // The false argument makes each count column non-nullable, which is what validateTable
            // later demands of an existing file.
            table.addColumn(RealmFieldType.INTEGER, "recommendationsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "reviewsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "reviewersCount", false);
            table.addColumn(RealmFieldType.INTEGER, "fiveStarReviewsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "fourStarReviewsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "threeStarReviewsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "twoStarReviewsCount", false);
            table.addColumn(RealmFieldType.INTEGER, "oneStarReviewsCount", false);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_PlaceStats");
    }

    /**
     * Checks an existing file against the expected schema, in order: the table exists, it has
     * exactly nine columns, and each field has the right name, type and nullability. Any mismatch
     * throws RealmMigrationNeededException with the file path, and on success it returns the
     * column indices the proxy constructor needs.
     */
    public static PlaceStatsColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_PlaceStats")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The PlaceStats class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_PlaceStats");
        // A file with an extra or a removed column fails here, before any per-field check. For
        // example, ten columns gives "expected 9 but was 10".
        if (table.getColumnCount() != 9) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 9 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each column name to its type. The count check above guarantees that indices 0
        // through 8 all exist.
        for (long i = 0; i < 9; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The index holder is built before the per-field checks, because the link-target and
        // nullability checks below read indices from it.
        final PlaceStatsColumnInfo columnInfo = new PlaceStatsColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("place")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'place' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The place column must be a link to an object, so a plain value column of the same name
        // fails here.
        if (columnTypes.get("place") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Place' for field 'place'");
        }
        if (!transaction.hasTable("class_Place")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Place' for field 'place'");
        }
        Table table_1 = transaction.getTable("class_Place");
        // The link column's target table must have the same schema as the file's Place table. The
        // message names the link target first and the Place table second.
        if (!table.getLinkTarget(columnInfo.placeIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'place': '" + table.getLinkTarget(columnInfo.placeIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("recommendationsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'recommendationsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recommendationsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'recommendationsCount' in existing Realm file.");
        }
        // A nullable column cannot feed a primitive int getter. The file must use a non-nullable
        // integer column, as initTable creates.
        if (table.isColumnNullable(columnInfo.recommendationsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'recommendationsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'recommendationsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("reviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'reviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("reviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'reviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.reviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'reviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'reviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("reviewersCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'reviewersCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("reviewersCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'reviewersCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.reviewersCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'reviewersCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'reviewersCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("fiveStarReviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fiveStarReviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fiveStarReviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'fiveStarReviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fiveStarReviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fiveStarReviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'fiveStarReviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("fourStarReviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fourStarReviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fourStarReviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'fourStarReviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fourStarReviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fourStarReviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'fourStarReviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("threeStarReviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'threeStarReviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("threeStarReviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'threeStarReviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.threeStarReviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'threeStarReviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'threeStarReviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("twoStarReviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'twoStarReviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("twoStarReviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'twoStarReviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.twoStarReviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'twoStarReviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'twoStarReviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("oneStarReviewsCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'oneStarReviewsCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("oneStarReviewsCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'oneStarReviewsCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.oneStarReviewsCountIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'oneStarReviewsCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'oneStarReviewsCount' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list, in the same order the columns are created.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new PlaceStats row and fills only the keys present in the JSON, so an
     * absent key leaves that column as createObject left it. The update flag is passed on only to
     * the nested Place creation. A JSON null is accepted for place but throws
     * IllegalArgumentException for any count.
     */
    public static PlaceStats createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is created before any key is read, so an exception thrown for a later key leaves
        // the created row behind in the open write transaction.
        PlaceStats obj = realm.createObject(PlaceStats.class);
        // has() separates an absent key, which leaves the link as is, from an explicit JSON null,
        // which clears it.
        if (json.has("place")) {
            if (json.isNull("place")) {
                obj.setPlace(null);
            } else {
                // The nested object is built by the Place proxy in the same Realm, so setPlace's
                // same-instance check passes.
                Place placeObj = PlaceRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("place"), update);
                obj.setPlace(placeObj);
            }
        }
        if (json.has("recommendationsCount")) {
            if (json.isNull("recommendationsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field recommendationsCount to null.");
            } else {
                // getInt from org.json accepts a number or a numeric string, for example "12"
                // gives 12. Any other value throws JSONException.
                obj.setRecommendationsCount((int) json.getInt("recommendationsCount"));
            }
        }
        if (json.has("reviewsCount")) {
            if (json.isNull("reviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field reviewsCount to null.");
            } else {
                obj.setReviewsCount((int) json.getInt("reviewsCount"));
            }
        }
        if (json.has("reviewersCount")) {
            if (json.isNull("reviewersCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field reviewersCount to null.");
            } else {
                obj.setReviewersCount((int) json.getInt("reviewersCount"));
            }
        }
        if (json.has("fiveStarReviewsCount")) {
            if (json.isNull("fiveStarReviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field fiveStarReviewsCount to null.");
            } else {
                obj.setFiveStarReviewsCount((int) json.getInt("fiveStarReviewsCount"));
            }
        }
        if (json.has("fourStarReviewsCount")) {
            if (json.isNull("fourStarReviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field fourStarReviewsCount to null.");
            } else {
                obj.setFourStarReviewsCount((int) json.getInt("fourStarReviewsCount"));
            }
        }
        if (json.has("threeStarReviewsCount")) {
            if (json.isNull("threeStarReviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field threeStarReviewsCount to null.");
            } else {
                obj.setThreeStarReviewsCount((int) json.getInt("threeStarReviewsCount"));
            }
        }
        if (json.has("twoStarReviewsCount")) {
            if (json.isNull("twoStarReviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field twoStarReviewsCount to null.");
            } else {
                obj.setTwoStarReviewsCount((int) json.getInt("twoStarReviewsCount"));
            }
        }
        if (json.has("oneStarReviewsCount")) {
            if (json.isNull("oneStarReviewsCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field oneStarReviewsCount to null.");
            } else {
                obj.setOneStarReviewsCount((int) json.getInt("oneStarReviewsCount"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the reader and writes matching keys into a newly created row.
     * Unknown keys are skipped, a null place clears the link, and a null count throws after its
     * value is consumed.
     */
    public static PlaceStats createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        PlaceStats obj = realm.createObject(PlaceStats.class);
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("place")) {
                // peek checks for a null token without consuming it, so the non-null branch can
                // still read the value itself.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPlace(null);
                } else {
                    // The nested Place is read from the same reader, which must come back
                    // positioned after the nested object for the loop to continue.
                    Place placeObj = PlaceRealmProxy.createUsingJsonStream(realm, reader);
                    obj.setPlace(placeObj);
                }
            } else if (name.equals("recommendationsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is skipped before throwing, so the reader sits past this value when
                    // the exception leaves the method.
                    throw new IllegalArgumentException("Trying to set non-nullable field recommendationsCount to null.");
                } else {
                    obj.setRecommendationsCount((int) reader.nextInt());
                }
            } else if (name.equals("reviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field reviewsCount to null.");
                } else {
                    obj.setReviewsCount((int) reader.nextInt());
                }
            } else if (name.equals("reviewersCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field reviewersCount to null.");
                } else {
                    obj.setReviewersCount((int) reader.nextInt());
                }
            } else if (name.equals("fiveStarReviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field fiveStarReviewsCount to null.");
                } else {
                    obj.setFiveStarReviewsCount((int) reader.nextInt());
                }
            } else if (name.equals("fourStarReviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field fourStarReviewsCount to null.");
                } else {
                    obj.setFourStarReviewsCount((int) reader.nextInt());
                }
            } else if (name.equals("threeStarReviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field threeStarReviewsCount to null.");
                } else {
                    obj.setThreeStarReviewsCount((int) reader.nextInt());
                }
            } else if (name.equals("twoStarReviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field twoStarReviewsCount to null.");
                } else {
                    obj.setTwoStarReviewsCount((int) reader.nextInt());
                }
            } else if (name.equals("oneStarReviewsCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field oneStarReviewsCount to null.");
                } else {
                    obj.setOneStarReviewsCount((int) reader.nextInt());
                }
            } else {
                // Values of unknown keys are skipped whole, nested objects and arrays included, so
                // the next nextName lines up.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader after this object for any caller that
        // reads on.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm with the same file path as
     * the target. Otherwise it copies it, which includes standalone objects, whose realm is null.
     */
    public static PlaceStats copyOrUpdate(Realm realm, PlaceStats object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies the place link and all eight counts from the source object. The
     * cache maps each source object already copied to its managed copy, so a Place reached twice
     * while copying one graph is written once and then reused.
     */
    public static PlaceStats copy(Realm realm, PlaceStats newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        PlaceStats realmObject = realm.createObject(PlaceStats.class);
        // The source is registered before its links are followed, so a path through links that
        // leads back to this object finds the new copy in the cache instead of copying it again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        Place placeObj = newObject.getPlace();
        if (placeObj != null) {
            // A cache hit means this Place was already copied during this call tree, so the
            // existing managed copy is linked.
            Place cachePlace = (Place) cache.get(placeObj);
            if (cachePlace != null) {
                realmObject.setPlace(cachePlace);
            } else {
                realmObject.setPlace(PlaceRealmProxy.copyOrUpdate(realm, placeObj, update, cache));
            }
        } else {
            realmObject.setPlace(null);
        }
        // The counts are plain ints, so they are copied by value with no cache lookup.
        realmObject.setRecommendationsCount(newObject.getRecommendationsCount());
        realmObject.setReviewsCount(newObject.getReviewsCount());
        realmObject.setReviewersCount(newObject.getReviewersCount());
        realmObject.setFiveStarReviewsCount(newObject.getFiveStarReviewsCount());
        realmObject.setFourStarReviewsCount(newObject.getFourStarReviewsCount());
        realmObject.setThreeStarReviewsCount(newObject.getThreeStarReviewsCount());
        realmObject.setTwoStarReviewsCount(newObject.getTwoStarReviewsCount());
        realmObject.setOneStarReviewsCount(newObject.getOneStarReviewsCount());
        return realmObject;
    }

    /**
     * Builds a standalone PlaceStats from a managed one, following the place link one level deeper
     * each time. The cache keys each managed object to its standalone copy and the smallest depth
     * it was reached at, so a shared or circular link reuses one copy.
     */
    public static PlaceStats createDetachedCopy(PlaceStats realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Beyond the depth limit, or for a missing object, the copy is null. For example,
        // currentDepth 2 with maxDepth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        PlaceStats standaloneObject;
        // For example, an object first copied at depth 3 and met again at depth 1 has minDepth 3.
        // Since 1 is less than 3, its copy is refilled below and minDepth drops to 1, so its links
        // can now be followed further before hitting the limit.
        CacheData<RealmObject> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (PlaceStats) cachedObject.object;
            }
            // The same standalone instance is kept and its fields are overwritten, so earlier
            // references to it also see the deeper copy.
            standaloneObject = (PlaceStats) cachedObject.object;
            cachedObject.minDepth = currentDepth;
            } else {
                // The copy is cached before the place link is followed, so a cycle leading back
                // here returns this instance.
                standaloneObject = new PlaceStats();
                cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
            }
            // Deep copy of place
            standaloneObject.setPlace(PlaceRealmProxy.createDetachedCopy(realmObject.getPlace(), currentDepth + 1, maxDepth, cache));
            standaloneObject.setRecommendationsCount(realmObject.getRecommendationsCount());
            standaloneObject.setReviewsCount(realmObject.getReviewsCount());
            standaloneObject.setReviewersCount(realmObject.getReviewersCount());
            standaloneObject.setFiveStarReviewsCount(realmObject.getFiveStarReviewsCount());
            standaloneObject.setFourStarReviewsCount(realmObject.getFourStarReviewsCount());
            standaloneObject.setThreeStarReviewsCount(realmObject.getThreeStarReviewsCount());
            standaloneObject.setTwoStarReviewsCount(realmObject.getTwoStarReviewsCount());
            standaloneObject.setOneStarReviewsCount(realmObject.getOneStarReviewsCount());
        return standaloneObject;
    }

    /**
     * Returns "Invalid object" for an invalid or deleted row, because the getters below would
     * otherwise check validity and fail. The place field prints only "Place" or "null", so the
     * link is never followed into the Place's own fields.
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PlaceStats = [");
        stringBuilder.append("{place:");
        stringBuilder.append(getPlace() != null ? "Place" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recommendationsCount:");
        stringBuilder.append(getRecommendationsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reviewsCount:");
        stringBuilder.append(getReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reviewersCount:");
        stringBuilder.append(getReviewersCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fiveStarReviewsCount:");
        stringBuilder.append(getFiveStarReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fourStarReviewsCount:");
        stringBuilder.append(getFourStarReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{threeStarReviewsCount:");
        stringBuilder.append(getThreeStarReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{twoStarReviewsCount:");
        stringBuilder.append(getTwoStarReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{oneStarReviewsCount:");
        stringBuilder.append(getOneStarReviewsCount());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the identity that equals compares: realm path, table name and row index. Two proxies
     * for the same row therefore land in the same bucket, whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by xoring its high half into its low half. For index
        // 5 the high half is 0, so the term is just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, the same realm path, the same table
     * name and the same row index. Field values are never compared, so two rows with equal counts
     * stay unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so a plain standalone PlaceStats is never equal to
        // a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        PlaceStatsRealmProxy aPlaceStats = (PlaceStatsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aPlaceStats.realm.getPath();
        // Null-safe path comparison: two null paths match, and one null path against a non-null
        // one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;;

        String tableName = row.getTable().getName();
        String otherTableName = aPlaceStats.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is checked last. Same file and same table make the index the deciding test.
        if (row.getIndex() != aPlaceStats.row.getIndex()) return false;

        return true;
    }

    /**
     * Same name that initTable and validateTable use for the table, so all three must change
     * together.
     */
    public static String getTableName() {
        return "class_PlaceStats";
    }

}
