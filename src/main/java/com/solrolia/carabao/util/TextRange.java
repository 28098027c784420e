/*
 * A mutable location/length span of a CharSequence, where a location of NOT_FOUND
 * (Integer.MAX_VALUE) marks an empty result. wordBoundaryNearRange uses it to report the run of
 * non-whitespace that ends where a given range ends.
 */
package com.solrolia.carabao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRange {
    public int location;
    public int length;

    public static final int NOT_FOUND = Integer.MAX_VALUE;

    public TextRange() {
        this(NOT_FOUND, 0);
    }

    public TextRange(int location, int length) {
        this.location   = location;
        this.length     = length;
    }

    public static int maxRange(TextRange range) {
        return range.location + range.length;
    }

    public static boolean locationInRange(int location, TextRange range) {
        // Half-open test: location 5 with length 3 contains 5, 6 and 7 but not 8.
        return location >= range.location && location - range.location < range.length;
    }

    public static TextRange wordBoundaryNearRange(TextRange range, CharSequence fullText) {
        TextRange boundaryRange = new TextRange();
        // The prefix starts at 0, so match offsets are already positions in fullText. For "hello
        // wor" with range (6,3) the result is location 6, length 3. If the prefix ends in
        // whitespace, the result stays NOT_FOUND, 0.
        CharSequence substring = new TextRange(0, TextRange.maxRange(range)).substringOfString(fullText);
        Pattern characterRegex = Pattern.compile("([^\\s]+)\\z");
        Matcher matcher = characterRegex.matcher(substring);
        if (matcher.find()) {
            boundaryRange.location = matcher.start();
            boundaryRange.length   = matcher.end() - matcher.start();
        }

        return boundaryRange;
    }

    public boolean isValid(CharSequence string) {
        if (string == null) return false;
        int stringLength = string.length();

        // Location must be strictly inside the text, so for a 5-char string the range (5,0) is
        // invalid.
        return location < stringLength && location + length <= stringLength;
    }

    public CharSequence substringOfString(final CharSequence input) {
        return input.subSequence(location, location + length);
    }

    @Override
    public String toString() {
        return location != NOT_FOUND
            ? String.format("<%s: location=%s length=%d %d..%d>",
                getClass().getSimpleName(),
                location,
                length,
                location,
                location + length)
            : String.format("<%s: location=NOT_FOUND length=%d>",
               getClass().getSimpleName(),
               length);
    }
}
