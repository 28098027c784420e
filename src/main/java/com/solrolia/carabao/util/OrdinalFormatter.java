package com.solrolia.carabao.util;

/**
 * Formats a number as an English ordinal: 1 gives "1st", 2 "2nd", 3 "3rd", 11 to 13 "11th" to
 * "13th", 22 "22nd". The digits always come first, then the suffix.
 */
public class OrdinalFormatter {

    public String format(int number) {
        int lastTwo = Math.abs(number) % 100;
        int last = lastTwo % 10;
        String suffix;
        if (lastTwo >= 11 && lastTwo <= 13) {
            suffix = "th";
        } else if (last == 1) {
            suffix = "st";
        } else if (last == 2) {
            suffix = "nd";
        } else if (last == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return number + suffix;
    }
}
