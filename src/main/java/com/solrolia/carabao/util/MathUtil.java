/*
 * Static helpers that sum an int array and round to halves.
 */
package com.solrolia.carabao.util;

public class MathUtil {

    public static int sumArray(int [] array) {
        int result =0 ;
        for(int item : array) {
            result += item;
        }
        return result;
    }

    // round to the nearest half
    public static double roundedAtHalves(double number) {
        // 2.3 doubles to 4.6, rounds to 5, returns 2.5.
        return Math.round(number * 2)/2.0;
    }
}
