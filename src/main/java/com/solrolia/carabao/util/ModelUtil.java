/*
 * Static helpers around the app's Realm models, with a few device and resource lookups. Find
 * methods query a Realm by `id`, `uuid` or a linked field and return the first match or null.
 * `lookupOrInitializeCachedObject` returns a stored object, or creates a stub holding only the id
 * in its own transaction so the data can be filled in later. Locale and currency helpers combine
 * the device language with a place's country and currency codes, falling back to PH and PHP.
 * Delete helpers remove menu sections and lists. Long-array converters, icon lookups and a
 * comment-deletion check complete the set.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuSection;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.model.SuggestedUsersList;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public final class ModelUtil {

    /**
     * Resource type and name patterns used by `getIconDrawable`; an id of 7 resolves to the
     * drawable named `category_7` or `badge_7`.
     */
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String DRAWABLE_BADGE_FORMAT = "badge_%d";
    private static final String DRAWABLE_CATEGORY_FORMAT = "category_%d";

    public static final String PLACE_PAYMENT_OPTIONS_DELIMITER = ",";
    public static final String PLACE_DEFAULT_COUNTRY_CODE = "PH";
    public static final String PLACE_DEFAULT_CURRENCY_CODE = "PHP";

    /**
     * Single shared placeholder instances, so changing a field on one changes it for every caller
     * that holds it.
     */
    public static final Review BLANK_REVIEW = new Review();
    public static final User BLANK_USER = new User();
    public static final Place BLANK_PLACE = new Place();

    /**
     * String values compared against `UserActivity.getType()` through `isActivityType`.
     */
    public interface UserActivityType {
        String REVIEW = "review";
        String COMMENT = "comment";
        String BADGE = "badge";
        String JOIN = "join";
        String LIKE = "like";
        String FOLLOW = "follow";
    }

    /**
     * A null set becomes a null list in `toLongList`, which the list overload turns into an empty
     * array.
     */
    public static long[] toLongArray(Set<Long> input) {
        return toLongArray(toLongList(input));
    }

    /**
     * Each element is unboxed in list order; a null element inside the list throws when it is
     * assigned to the primitive array.
     */
    public static long[] toLongArray(List<Long> input) {
        if (input != null) {
            long[] array = new long[input.size()];

            for (int i = 0; i < input.size(); i++) {
                array[i] = input.get(i);
            }

            return array;
        } else {
            return new long[0];
        }
    }
    /**
     * The array must be non-null; repeated values collapse, so {3, 3, 5} gives a set of two.
     */
    public static Set<Long> fromLongArray(long[] input) {
        Set<Long> set = new HashSet<>(input.length);

        for (long value : input) {
            set.add(value);
        }

        return set;
    }

    private static List<Long> toLongList(Set<Long> input) {
        if (input != null) {
            List<Long> list = new ArrayList<>(input.size());

            for (Long l : input) {
                list.add(l);
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * `type` must be non-null; it is the receiver of `equals`, so a null activity type simply
     * yields false.
     */
    public static boolean isActivityType(UserActivity activity, String type) {
        return type.equals(activity.getType());
    }

    public static User findUserById(Realm realm, long id) {
        return findObjectById(realm, User.class, id);
    }

    public static Review findReviewById(Realm realm, long id) {
        return findObjectById(realm, Review.class, id);
    }

    public static Review findReviewByUuid(Realm realm, String uuid) {
        return findObjectByUuid(realm, Review.class, uuid);
    }

    public static Place findPlaceById(Realm realm, long id) {
        return findObjectById(realm, Place.class, id);
    }

    public static Category findCategoryById(Realm realm, long id) {
        return findObjectById(realm, Category.class, id);
    }

    public static CarabaoList findListById(Realm realm, long id) {
        return findObjectById(realm, CarabaoList.class, id);
    }

    public static CarabaoList findListByUuid(Realm realm, String uuid) {
        return findObjectByUuid(realm, CarabaoList.class, uuid);
    }

    /**
     * Matches through the linked special's id with the `special.id` path, not by the saved
     * record's own id.
     */
    public static SavedSpecial findSavedSpecial(Realm realm, Special special) {
        return realm.where(SavedSpecial.class)
                .equalTo("special.id", special.getId())
                .findFirst();
    }

    public static SuggestedUsersList findSuggestedUsersListById(Realm realm, long id) {
        return findObjectById(realm, SuggestedUsersList.class, id);
    }

    public static Photo findPhotoByUuid(Realm realm, String uuid) {
        return findObjectByUuid(realm, Photo.class, uuid);
    }

    /**
     * An empty `uuids` collection gives an empty list, because `queryWhereUuidIn` then matches
     * only a sentinel uuid. The copy turns the live results into a plain list.
     */
    public static List<Photo> findPhotosByUuid(Realm realm, Collection<String> uuids) {
        RealmQuery<Photo> query = RealmCollections.queryWhereUuidIn(realm, Photo.class, uuids);
        RealmResults<Photo> photoResults = query.findAll();
        return RealmCollections.copy(photoResults);
    }

    private static <T extends RealmObject> T findObjectById(Realm realm, Class<T> clazz, long id) {
        return realm.where(clazz).equalTo("id", id).findFirst();
    }

    private static <T extends RealmObject> T findObjectByUuid(Realm realm, Class<T> clazz, String uuid) {
        return realm.where(clazz).equalTo("uuid", uuid).findFirst();
    }

    /**
     * May return null when the stub cannot be created. A new stub has only its id set, so every
     * other field holds its default until filled.
     */
    public static <T extends RealmObject> T lookupOrInitializeCachedObject(Realm realm, Class<T> clazz, long id) {
        T object = realm.where(clazz).equalTo("id", id).findFirst();

        if (object != null) {
            return object;
        }

        return initializeCachedObject(realm, clazz, id);
    }

    /**
     * Initializes an empty or partially filled cached object that does not have any other fields aside from ID set.
     * The reference to this cached object can then later on be filled with the actual data.
     */
    private static <T extends RealmObject> T initializeCachedObject(Realm realm, Class<T> clazz, long id) {
        // The transaction is opened here and committed only after `setId` succeeds. Each caught
        // reflection failure is logged and rethrown to the outer catch, which cancels the
        // transaction so no stub without an id is left behind, and returns null. Failures from
        // `createObject` take the same path.
        try {
            realm.beginTransaction();

            T object = realm.createObject(clazz);

            try {
                Method setter = clazz.getMethod("setId", long.class);
                setter.invoke(object, id);
            } catch (NoSuchMethodException ex) {
                Timber.e("Unable to initialize cached object '%s' since it has no 'setId' method.", clazz.getSimpleName());
                throw ex;
            } catch (IllegalAccessException ex) {
                Timber.e(ex, "Unable to initialize cached object '%s'. Error when calling 'setId' method.", clazz.getSimpleName());
                throw ex;
            } catch (InvocationTargetException ex) {
                Timber.e(ex, "Unable to initialize cached object '%s'. Error when calling 'setId' method.", clazz.getSimpleName());
                throw ex;
            }

            realm.commitTransaction();
            return object;
        } catch (Exception e) {
            realm.cancelTransaction();
            return null;
        }
    }

    public static Locale getDefaultLocale(Context context) {
        // Uses the first locale of the current resource configuration, which is the device
        // language.
        return context.getResources().getConfiguration().locale;
    }

    public static Locale getPlaceLocale(Context context, Place place) {
        // Only the language comes from the device and the country comes from the place: an `en`
        // device and a place with no country code give `en_PH`.
        String language = getDefaultLocale(context).getLanguage();
        String countryCode = place.getCountryCode();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PLACE_DEFAULT_COUNTRY_CODE;
        }

        return new Locale(language, countryCode);
    }

    public static DecimalFormatSymbols getPlaceCurrencyData(Context context, Place place) {
        Locale locale = getPlaceLocale(context, place);
        // Starts from the place locale's number symbols and replaces only the currency symbol.
        DecimalFormatSymbols formatter = new DecimalFormatSymbols(locale);

        String currencyCode = place.getCurrencyCode();

        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = PLACE_DEFAULT_CURRENCY_CODE;
        }

        // A blank code falls back to PHP; a code that `Currency` does not recognise throws here
        // and is not caught.
        Currency currency = Currency.getInstance(currencyCode);
        // The symbol is chosen for the place locale, so the same currency can show differently
        // depending on the device language.
        formatter.setCurrencySymbol(currency.getSymbol(locale));

        return formatter;
    }

    public static Drawable getCategoryIcon(Context context, long id) {
        return getIconDrawable(context, DRAWABLE_CATEGORY_FORMAT, id);
    }

    public static Drawable getBadgeIcon(Context context, long id) {
        return getIconDrawable(context, DRAWABLE_BADGE_FORMAT, id);
    }

    private static Drawable getIconDrawable(Context context, String format, long id) {
        // `Locale.US` keeps the digits ASCII so the built name matches the resource name whatever
        // the device locale.
        String fileName = String.format(Locale.US, format, id);

        try {
            // `getIdentifier` returns 0 when no drawable has that name. Loading id 0 then throws,
            // and the catch turns that into null.
            int resId = context.getResources().getIdentifier(fileName, DRAWABLE_TYPE, context.getPackageName());
            return context.getResources().getDrawable(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks if a comment is deletable.
     */
    public static boolean isCommentDeletableByUser(User currUser, Comment comment) {
        // Deletion needs four things: the same author as `currUser` by id, a deletion deadline
        // that has not passed yet, a status other than `uploading`, and both users present. A
        // comment with no deadline is never deletable.
        User commentUser = comment.getUser();
        Date deletableUntil = comment.getDeletableUntil();

        return commentUser != null &&
                currUser != null &&
                commentUser.getId() == currUser.getId() &&
                deletableUntil != null &&
                deletableUntil.after(new Date()) &&
                !"uploading".equals(comment.getStatus());
    }

    public static void deleteMenuSections(Realm realm, List<MenuSection> menuSections) {
        // Builds one grouped OR query over every section id, so the matching sections are deleted
        // in a single `clear()` at the end. It modifies managed lists and results, so it must run
        // inside a Realm write transaction.
        RealmQuery<MenuSection> query = realm.where(MenuSection.class).beginGroup();

        boolean firstInLoop = true;
        for (Iterator<MenuSection> iterSections = menuSections.iterator(); iterSections.hasNext(); ) {
            MenuSection section = iterSections.next();

            if (firstInLoop) {
                query.equalTo("id", section.getId());
                firstInLoop = false;
            } else {
                query.or().equalTo("id", section.getId());
            }

            List<MenuItem> items = section.getItems();

            for (Iterator<MenuItem> iterItems = items.iterator(); iterItems.hasNext(); ) {
                MenuItem item = iterItems.next();
                // Clears each item's options and then the section's item list before the sections
                // are removed.
                item.getOptions().clear();
            }

            items.clear();
        }

        query.endGroup().findAll().clear();
    }

    /**
     * Each list is removed from the Realm one at a time, which needs an open write transaction.
     */
    public static void deleteLists(Realm realm, List<CarabaoList> result) {
        for (CarabaoList list : result) {
            list.removeFromRealm();
        }
    }

    /**
     * Display names of the payment options, used with `PLACE_PAYMENT_OPTIONS_DELIMITER`.
     */
    public interface PaymentOption {
        String CASH = "Cash";
        String VISA = "Visa";
        String AMEX = "American Express";
        String MASTER_CARD = "MasterCard";
    }

    /**
     * Creates a content preview. Basically just formats newlines to just show one.
     *
     * @param contentPreview The content preview to format.
     * @return The formatted content preview.
     */
    public static String createReviewContentPreview(String contentPreview) {
        // Only `\n` runs are replaced: "Great\n\n\nfood" becomes "Great food", while `\r`
        // characters stay. Null is passed through unchanged.
        if (contentPreview != null) {
            contentPreview = contentPreview.replaceAll("\\n+", " ");
        }

        return contentPreview;
    }
}
