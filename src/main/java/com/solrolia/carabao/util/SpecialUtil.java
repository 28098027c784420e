/*
 * Answers lifecycle questions about a special: whether it is saved in Realm, whether it is active
 * at a moment, when it was redeemed and when it expires. Being active needs an open start/end
 * window and no expiry. Expiry depends on redemption: a redeemed special expires a fixed interval
 * after redemption, and any other special expires at its end date. The overloads without a date
 * use NetworkClock.date().
 */
package com.solrolia.carabao.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;

import io.realm.Realm;

import java.util.Date;

public class SpecialUtil {
    public static boolean isSpecialSaved(Special special) {
        if (special == null) {
            return false;
        }

        boolean saved = false;
        // Each call opens its own default Realm and the finally block closes it, so the query must
        // finish inside the try.
        Realm realm = Realm.getDefaultInstance();

        try {
            // Matches saved entries through their linked special's id, and any count above zero
            // means saved.
            long saveCount = realm.where(SavedSpecial.class).equalTo("special.id", Long.valueOf(special.getId())).count();
            if (saveCount > 0) saved = true;
        } finally {
            if (realm != null) realm.close();
        }

        return saved;
    }

    public static boolean isSpecialActive(Special special) {
        return isSpecialActive(special, NetworkClock.date());
    }

    public static boolean isSpecialActive(@Nullable Special special, @Nullable Date onDate) {
        // Example: start 10:00, end 12:00, unredeemed, checked at 10:00. It has started, has not
        // ended and expires at 12:00, so it is active if its code is non-empty. A null onDate
        // fails the start check.
        return special != null
                && hasStarted(special, onDate)
                && hasNotEnded(special, onDate)
                && !isExpired(special, onDate)
                && !TextUtils.isEmpty(special.getCode());
    }

    private static boolean hasStarted(Special special, @Nullable Date onDate) {
        Date startDate = special.getStartAt();

        return startDate != null
                && onDate != null
                && (onDate.equals(startDate)
                || onDate.after(startDate));
    }

    private static boolean hasNotEnded(Special special, @Nullable Date onDate) {
        Date endDate = special.getEndAt();

        // The window is half-open, so at the exact end instant the special has ended.
        return endDate != null
                && onDate != null
                && onDate.before(endDate);
    }

    private static boolean isExpired(Special special, @Nullable Date onDate) {
        Date expirationDate = getSpecialExpiresAt(special);

        // With no date to compare, a special that has an expiry date counts as expired.
        return expirationDate != null
                && (onDate == null
                || onDate.equals(expirationDate)
                || onDate.after(expirationDate));
    }

    @Nullable
    public static Date getSpecialExpiresAt(@Nullable Special special) {
        if (special == null) return null;

        Date redeemedAt = getSpecialRedeemedAt(special);
        if (redeemedAt != null) {
            // Once redeemed, expiry is redemption time plus getExpirationInterval seconds, e.g.
            // 900 gives 15 minutes.
            return new Date(redeemedAt.getTime() + special.getExpirationInterval() * 1000);
        } else {
            return special.getEndAt();
        }
    }

    @Nullable
    public static Date getSpecialRedeemedAt(@Nullable Special special) {
        // Each time counts only when its matching redeemed flag is set, and the local time wins
        // when both exist.
        Date localRedeemedAt = (special != null && special.isLocalRedeemed() ? special.getLocalRedeemedAt() : null);
        Date remoteRedeemedAt = (special != null && special.isServerRedeemed() ? special.getServerRedeemedAt() : null);

        return localRedeemedAt != null ? localRedeemedAt : remoteRedeemedAt;
    }

    public static boolean isSpecialExpired(@Nullable Special special) {
        return special == null || isExpired(special, NetworkClock.date());
    }

    public static boolean isSpecialRedeemed(@Nullable Special special) {
        return special != null && getSpecialRedeemedAt(special) != null;
    }

    public static boolean isSpecialRedeemable(@Nullable Special special) {
        return special != null && isSpecialActive(special) && !isSpecialRedeemed(special);
    }
}
