/*
 * String helpers that swap null and empty text, trim and tidy whitespace, strip accents,
 * capitalize and map code-point counts to char offsets. Several of them pass input through
 * safeNull first, so null comes back as empty text.
 */
package com.solrolia.carabao.util;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Nullable;

import java.text.Normalizer;
import java.util.regex.Pattern;

final public class StringUtils {
    @Nullable public static String safeEmpty(final String input) {
        // Null passes through unchanged, so both null and "" give null.
        return "".equals(input) ? null : input;
    }

    public static CharSequence sanitizedText(final CharSequence input) {
        return sanitizedText(safeNull(input).toString());
    }

    public static String sanitizedText(final String input) {
        return safeNull(input).trim();
    }

    public static String stripLineBreaks(final String input) {
        return safeNull(input)
                .replace("\n", " ")
                .replace("\r", " ");
    }

    public static String sanitizedParagraphs(final CharSequence input) {
        return sanitizedParagraphs(safeNull(input).toString());
    }

    public static String sanitizedParagraphs(final String input) {
        // Drops leading whitespace, turns any run of three or more CR/LF characters into one blank
        // line, then drops trailing whitespace. For example "\n a\r\n\r\nb \n" becomes "a\n\nb".
        return input.replaceAll("\\A\\s+", "")
                .replaceAll("[\\n\\r]{3,}", "\n\n")
                .replaceAll("\\s+\\z", "");
    }

    public static String normalizedString(final String input) {
        if (input == null) return null;

        // NFD splits accented letters into a base letter plus combining marks, and the pattern
        // deletes the marks, so "é" becomes "e".
        final String decomposed = Normalizer.normalize(input, Normalizer.Form.NFD);
        final Pattern pattern   = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(decomposed).replaceAll("");
    }

    public static int adjustedStartOfComposedString(final String string, final int location) {
        int adjsutedStart = 0;

        // Steps over location code points and returns the char offset. For "a", an emoji, then
        // "b", location 2 gives 1 + 2 = 3, because the emoji is a surrogate pair.
        for (int i = 0; i < location; i++) {
            final int codepoint = string.codePointAt(adjsutedStart);
            adjsutedStart += Character.charCount(codepoint);
        }

        return adjsutedStart;
    }

    public static String capitalize(final String string) {
        String backedString = safeNull(string);
        // Only the first char is upper-cased, using the default locale.
        return (backedString.length() > 0)
                ? backedString.substring(0, 1).toUpperCase() + backedString.substring(1)
                : backedString;
    }

    public static CharSequence safeNull(final CharSequence input) {
        return (input == null ? "" : input);
    }

    public static String safeNull(final String input) {
        return (input == null ? "" : input);
    }
}
