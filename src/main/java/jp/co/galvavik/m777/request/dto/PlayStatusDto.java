/*
 * Holds a play status of time, count and level. The count can be set but has no getter here.
 */
package jp.co.galvavik.m777.request.dto;

public class PlayStatusDto {

    private long time;

    private int count;

    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
