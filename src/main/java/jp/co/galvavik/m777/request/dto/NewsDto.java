/*
 * Wraps a list of news strings. It keeps and returns the same list reference, which is null until
 * set.
 */
package jp.co.galvavik.m777.request.dto;

import java.util.List;

public class NewsDto {

    private List<String> news;

    public List<String> getNews() {
        return news;
    }

    public void setNews(List<String> news) {
        this.news = news;
    }
}
