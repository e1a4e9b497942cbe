package com.galbevio.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the episode list for the selection popup: page p holds the episodes at indexes
 * p * pageSize to p * pageSize + pageSize - 1.
 */
public class DataUtils {

    /**
     * One label per page, counting episodes from 1. Example: 53 episodes and page size 25 give
     * "1-25", "26-50", "51-53"; a page of one episode is labelled with its number alone.
     */
    public static List<String> getVideoDataSort(List<String> list, int pageSize) {
        List<String> labels = new ArrayList<>();
        for (int start = 0; start < list.size(); start += pageSize) {
            int end = Math.min(start + pageSize, list.size());
            labels.add(end == start + 1 ? String.valueOf(end) : (start + 1) + "-" + end);
        }
        return labels;
    }

    /**
     * The page that holds the episode at index position. Example: 24 gives 0, 25 gives 1.
     */
    public static int getPosition(int position, int pageSize) {
        return position / pageSize;
    }

    /**
     * The episodes of one page, as a new list.
     */
    public static List<String> getVideolvDatas(List<String> list, int page, int pageSize) {
        int start = page * pageSize;
        return new ArrayList<>(list.subList(start, Math.min(start + pageSize, list.size())));
    }
}
