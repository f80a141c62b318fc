/*
 * Holds a regular request reply: server time, cheat parameter and finished flag, news count and
 * news text. The accessors only store and return.
 */
package jp.co.galvavik.m777.request.dto;

public class RegularRequestDto {

    private long serverTime;

    private String cheatParameter;

    private boolean cheatFinished;

    private int newsCount;

    private String news;

    public String getCheatParameter() {
        return cheatParameter;
    }

    /**
     * The news count has no getter and is seen only through toString.
     */
    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public void setServerTime(long time) {
        serverTime = time;
    }

    public void setCheatParameter(String cheatParameter) {
        this.cheatParameter = cheatParameter;
    }

    public void setCheatFinished(boolean cheatFinished) {
        this.cheatFinished = cheatFinished;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isCheatFinished() {
        return cheatFinished;
    }

    /**
     * Shows all five fields with m-prefixed names.
     */
    @Override
    public String toString() {
        return "RegularRequestDto [mNewsCount=" + newsCount + ", mNews=" + news + ", "
                + "mCheatParameter=" + cheatParameter + ", mIsCheatFinished=" + cheatFinished + ", "
                + "mServerTime=" + serverTime + "]";
    }
}
