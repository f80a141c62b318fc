/*
 * Splits an item-list reply into ItemInfo objects of 11 tokens each, after a two-token header.
 */
package jp.co.galvavik.m777.parser;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.item.ItemInfo;

public class ItemListParser {
    public static List<ItemInfo> parse(List<String> apiResponse) {
        List<ItemInfo> items = new ArrayList<>();

        // Only zero matters here, since the count is not used otherwise; non-numeric text throws
        // NumberFormatException.
        if (Integer.parseInt(apiResponse.get(1).trim()) == 0) {
            return new ArrayList<>();
        }

        // Partitions are consecutive: 2 + 25 tokens give three groups, the last holding 3 tokens.
        List<List<String>> partitions = Lists.partition(dropFirst(apiResponse, 2), 11);
        for (List<String> partition : partitions) {
            items.add(new ItemInfo(partition));
        }

        return items;
    }

    private static <T> List<T> dropFirst(List<T> list, int count) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            if (i >= count) {
                result.add(list.get(i));
            }
        }
        return result;
    }
}
