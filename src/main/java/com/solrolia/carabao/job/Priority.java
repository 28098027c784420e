/*
 * Integer job priority levels; every job here uses UX.
 */
package com.solrolia.carabao.job;

public class Priority {
    public static final int MIN = 1;

    public static final int SYNC = 2;

    public static final int PREFETCH = 3;

    public static final int UX = 4;
}
