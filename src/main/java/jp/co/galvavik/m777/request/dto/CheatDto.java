/*
 * Holds a timestamp, a status and a text. The text starts as an empty string rather than null, and
 * the status has a setter but no getter.
 */
package jp.co.galvavik.m777.request.dto;

public class CheatDto {

    private long timestamp;

    private int status;

    private String text = "";

    public String getText() {
        return text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTimestamp() {
        return timestamp;
    }
    
}
