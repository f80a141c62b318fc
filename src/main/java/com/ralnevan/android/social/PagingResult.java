/*
 * Holds the paging numbers of a list reply, filled from the reply JSON by setFromResponseJson.
 */
package com.ralnevan.android.social;

import org.json.JSONObject;

/**
 * The paging part of a list reply: the total count, the index of the first entry returned and the
 * number of entries per page.
 */
public class PagingResult {

    public int total;

    public int start;

    public int count;

    /**
     * optInt reads a missing key as 0, so a reply without paging leaves all three fields at 0.
     */
    public void setFromResponseJson(JSONObject json) {
        total = json.optInt("totalResults");
        start = json.optInt("startIndex");
        count = json.optInt("itemsPerPage");
    }
}
