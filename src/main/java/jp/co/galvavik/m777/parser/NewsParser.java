/*
 * Takes every element after the first as the news list, a subList view backed by the reply list.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.request.dto.NewsDto;

public class NewsParser {

    public static NewsDto parse(List<String> apiResponse) {
        NewsDto dto = new NewsDto();
        dto.setNews(apiResponse.subList(1, apiResponse.size()));
        return dto;

    }
}
