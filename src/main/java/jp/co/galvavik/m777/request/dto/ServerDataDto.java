/*
 * Holds a count, title, subtitle and item list. It has setters only, so the values can be written
 * but not read back through this class.
 */
package jp.co.galvavik.m777.request.dto;

import java.util.List;

public class ServerDataDto {

    private int count;

    private String title;

    private String subtitle;

    private List<String> items;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
