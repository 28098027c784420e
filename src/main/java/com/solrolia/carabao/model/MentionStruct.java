/*
 * Represents a mention of a user id over a character span of text, converts to and from Realm
 * Mention objects, and rewrites text while keeping the spans aligned. markupContent wraps each
 * span as @[id:text] from left to right with a running offset.
 * sanitizedParagraphsAffectingMentions trims leading and trailing whitespace and collapses runs of
 * three or more line breaks, shifting the stored mention locations as characters go. The
 * Parcelable form carries only user id, location and length.
 */
package com.solrolia.carabao.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solrolia.carabao.util.TextRange;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MentionStruct implements Parcelable {
    private long mUserId;
    private TextRange mRange;
    /**
     * mLocation and mLength mirror mRange, and setRange keeps all three in step; parceling and
     * equals read only the mirrors.
     */
    private int mLocation;
    private int mLength;

    public MentionStruct(long userId, int location, int length) {
        mUserId = userId;
        setRange(new TextRange(location, length));
    }

    public MentionStruct(Parcel parcel) {
        mUserId = parcel.readLong();
        int location = parcel.readInt();
        int length = parcel.readInt();
        setRange(new TextRange(location, length));
    }

    public long getUserId() {
        return mUserId;
    }

    public int getLocation() {
        return mLocation;
    }

    public int getLength() {
        return mLength;
    }

    public TextRange getRange() {
        return mRange;
    }

    /**
     * A TextRange changed in place must be passed back through here, or the mirrored fields go
     * stale.
     */
    private void setRange(TextRange range) {
        mLocation = range.location;
        mLength = range.length;
        mRange = range;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUserId);
        dest.writeInt(mLocation);
        dest.writeInt(mLength);
    }

    public static final Parcelable.Creator<MentionStruct> CREATOR = new Parcelable.Creator<MentionStruct>() {
        @Override
        public MentionStruct createFromParcel(Parcel source) {
            return new MentionStruct(source);
        }

        @Override
        public MentionStruct[] newArray(int size) {
            return new MentionStruct[size];
        }
    };

    /**
     * Equal when user id, location and length all match; the TextRange object itself is not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MentionStruct) {
            MentionStruct other = (MentionStruct) o;
            return mLocation == other.mLocation && mLength == other.mLength && mUserId == other.mUserId;
        } else {
            return false;
        }
    }

    public static ArrayList<MentionStruct> structsFromMentions(List<Mention> mentions) {
        if (mentions == null || mentions.size() == 0) return new ArrayList<>();

        ArrayList<MentionStruct> result = new ArrayList<>(mentions.size());
        for (Mention mention : mentions) {
            result.add(new MentionStruct(mention.getUserId(), mention.getLocation(), mention.getLength()));
        }
        return result;
    }

    /**
     * Each Mention is made with realm.createObject, so a write transaction must already be open on
     * this realm.
     */
    public static RealmList<Mention> mentionsFromStructs(Realm realm, List<MentionStruct> mentions) {
        RealmList<Mention> result = new RealmList<>();
        if (mentions == null) return result;
        for (MentionStruct mentionStruct : mentions) {
            Mention mention = realm.createObject(Mention.class);
            mention.setUserId(mentionStruct.getUserId());
            mention.setLocation(mentionStruct.getLocation());
            mention.setLength(mentionStruct.getLength());
            result.add(mention);
        }
        return result;
    }

    public static String markupContent(String inputContent, List<MentionStruct> mentions) {
        if (inputContent == null) return null;
        StringBuilder builder = new StringBuilder(inputContent);
        List<MentionStruct> sortedMentions = new ArrayList<>(mentions);
        Collections.sort(sortedMentions, new MentionStructComparator());

        // offset counts the characters added by earlier labels, so locations measured in the
        // unmarked text still land correctly. Example: "hi Ann and Bo" with Ann at 3, length 3,
        // user 12 becomes "@[12:Ann]", which adds 6, so Bo at 11 is read at 17.
        int offset = 0;
        for (MentionStruct mention : sortedMentions) {
            final int start = mention.getLocation() + offset;
            final int end = start + mention.getLength();

            String original = builder.substring(start, end);
            String labeled = String.format(Locale.US, "@[%d:%s]", mention.getUserId(), original);
            builder.replace(start, end, labeled);
            offset += labeled.length() - original.length();
        }

        return builder.toString();
    }

    public static String sanitizedParagraphsAffectingMentions(String inputContent, List<MentionStruct> mentions) {
        StringBuilder builder = new StringBuilder(inputContent);

        replaceWithRegexAffectingMentions(builder, mentions, Pattern.compile("\\A\\s+"), "");
        replaceWithRegexAffectingMentions(builder, mentions, Pattern.compile("[\\n\\r]{3,}"), "\n\n");
        replaceWithRegexAffectingMentions(builder, mentions, Pattern.compile("\\s+\\z"), "");

        return builder.toString();
    }

    /**
     * Matches run on a snapshot of the text. builderOffset, the characters already removed, maps
     * each match onto the shrinking builder. Mentions are shifted before the text itself is
     * changed.
     */
    private static void replaceWithRegexAffectingMentions(StringBuilder builder, List<MentionStruct> mentions, Pattern pattern, String newString) {
        Matcher matcher = pattern.matcher(builder.toString());
        int builderOffset = 0;
        while (matcher.find()) {
            int start = matcher.start() - builderOffset, end = matcher.end() - builderOffset;
            TextRange range = new TextRange(start, end - start);
            offsetMentionsAffectedByRange(range, newString, mentions);
            builder.replace(start, end, newString);
            builderOffset += range.length - newString.length();
        }
    }

    /**
     * A mention moves when locationInRange finds the edit's start within 0 through the mention's
     * maxRange. Its location shifts by the replacement length minus the removed length: removing
     * two leading spaces moves a mention at 5 to 3.
     */
    private static void offsetMentionsAffectedByRange(TextRange subjectRange, String replacement, List<MentionStruct> mentions) {
        if (mentions == null || mentions.size() == 0) return;

        for (MentionStruct mention : mentions) {
            TextRange maxRange = new TextRange(0, TextRange.maxRange(mention.getRange()));

            if (TextRange.locationInRange(subjectRange.location, maxRange)) {
                TextRange mentionRange = mention.getRange();
                // The range is edited in place, and setRange then refreshes the mirrored fields.
                mentionRange.location -= subjectRange.length;
                mentionRange.location += replacement.length();
                mention.setRange(mentionRange);
            }
        }
    }

    /**
     * Orders by location only; Collections.sort is stable, so mentions with equal locations keep
     * their given order.
     */
    private static final class MentionStructComparator implements Comparator<MentionStruct> {
        public MentionStructComparator() {
        }

        @Override
        public int compare(MentionStruct lhs, MentionStruct rhs) {
            if (lhs.getLocation() < rhs.getLocation()) {
                return -1;
            } else if (lhs.getLocation() == rhs.getLocation()) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
