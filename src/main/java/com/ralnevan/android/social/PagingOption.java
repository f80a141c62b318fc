package com.ralnevan.android.social;

/**
 * Which page of a list request to fetch: the 1-based index of the first entry and the number of
 * entries.
 */
public class PagingOption {

    /** Index of the first entry; 0 is sent as 1. */
    public int start = 1;

    /** Number of entries on the page. */
    public int count = 20;
}
