/*
 * Base class for per-type JSON-to-Realm mappings, plus static helpers that read values from parsed
 * JSON. Subclasses give the Realm class and fill attributes and relationships. Overriding the
 * identifier name and value lets ObjectMapper find stored objects to update instead of creating
 * new ones. The helpers resolve dotted key paths through nested objects and convert leniently,
 * returning null, 0 or false for missing or mistyped values; malformed dates and non-object path
 * steps throw instead.
 */
package com.solrolia.carabao.network.mapping;

import android.text.TextUtils;

import io.realm.RealmObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.simple.JSONObject;

public abstract class ObjectMapping<T extends RealmObject> {

    public static final Date DEFAULT_EMPTY_DATE = new Date(0);


    /**
     * Escaped because String.split takes a regular expression, and a bare dot would match every
     * character.
     */
    private static final String KEY_PATH_DELIMITER = "\\.";
    public static final String DEFAULT_ID_ATTRIBUTE = "id";
    private static final DateTimeFormatter mDateParser = ISODateTimeFormat.dateTimeParser();
    /**
     * Fixed to US so that "." is always the decimal separator: "1,234.5" parses to 1234.5 on any
     * device locale.
     */
    private static final NumberFormat mNumberParser = NumberFormat.getNumberInstance(Locale.US);

    private Class<T> mObjectClass;

    public ObjectMapping(Class<T> cls) {
        mObjectClass = cls;
    }

    public Class<T> getMappedClass() {
        return mObjectClass;
    }

    /**
     * The default of 0 equals what getNumber yields for a missing id. It only matters when
     * getIdentifierPropertyName is overridden as well.
     */
    public long getIdentifierPropertyValue(T object) {
        return 0;
    }

    public abstract void mapAttributes(ObjectMapper<T> mapper, JSONObject representation, T obj);

    public abstract void mapRelationships(ObjectMapper<T> mapper, JSONObject representation, T obj);

    /**
     * Null means the type has no identity: cache prefetch is skipped and lookups return null, so a
     * new object is made unless one is passed in.
     */
    public String getIdentifierPropertyName() {
        return null;
    }

    // Helpers
    public static Date parseDate(String dateString) {
        Date result = null;
        if (dateString != null) {
            // Malformed text makes Joda throw IllegalArgumentException; only a null string yields
            // null.
            DateTime dt = mDateParser.parseDateTime(dateString);
            result = dt.toDate();
        }

        return result;
    }

    public static Date getDate(JSONObject representation, String keyPath) {
        return getDate(representation, keyPath, null);
    }

    public static Date getDate(JSONObject representation, String keyPath, Date defaultValue) {
        Date result = parseDate(getString(representation, keyPath));
        return result == null ? defaultValue : result;
    }

    /**
     * Numbers pass through unchanged, and strings are parsed, so "12" gives 12 and "3.5" gives
     * 3.5. Null, other types and unparseable text give 0.
     */
    public static Number getNumber(JSONObject representation, String keyPath) {
        Object value = getKeyPath(representation, keyPath);
        Number result = 0;
        if (value instanceof Number) {
            result = (Number) value;
        } else if (value instanceof String) {
            try {
                result = mNumberParser.parse((String) value);
            } catch (ParseException e) {
                // unparseable values fall back to 0
            }
        }

        return result;
    }

    public static String getString(JSONObject representation, String keyPath) {
        return getString(representation, keyPath, null);
    }

    public static String getString(JSONObject representation, String keyPath, String defaultValue) {
        Object value = getKeyPath(representation, keyPath);

        return (value != null) ? value.toString() : defaultValue;
    }

    public static String getSerializedArray(JSONObject representation, String keyPath, String delimiter) {
        String result = null;
        Object value = getKeyPath(representation, keyPath);

        if (value instanceof List) {
            result = TextUtils.join(delimiter, (List) value);
        }
        return result;
    }

    public static boolean getBoolean(JSONObject representation, String keyPath) {
        Object value = getKeyPath(representation, keyPath);
        // Only a JSON true counts; the string "true" or the number 1 give false.
        return Boolean.TRUE.equals(value);
    }

    public static boolean getKeyPathIsNull(JSONObject representation, String keyPath) {
        return getKeyPath(representation, keyPath) == null;
    }

    @SuppressWarnings("WeakerAccess")
    public static Object getKeyPath(JSONObject representation, String keyPath) {
        Object value = representation;
        if (keyPath.indexOf('.') == -1) {
            return getKey(representation, keyPath);
        }

        String[] components = keyPath.split(KEY_PATH_DELIMITER);

        // Each pass checks that the current value is an object, then steps into the next
        // component. For "category.name" with a null category, the loop stops and returns null.
        // With a string category, it throws instead.
        for (int i = 0; value != null && i < components.length; value = getKey((JSONObject) value, components[i]), i++) {
            if (!(value instanceof JSONObject)) {
                throw new IllegalArgumentException(String.format("Value at component %s in key path %s is not a JSONObject.", components[i], keyPath));
            }
        }

        return value;
    }

    private static Object getKey(JSONObject representation, String key) {
        return representation.get(key);
    }

}
