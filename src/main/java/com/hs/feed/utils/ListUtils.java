package com.hs.feed.utils;

import java.util.List;

public class ListUtils {

    /**
     * judge the empty of list
     */
    public static boolean isEmpty(List list) {
        // A null list and a zero-size list both count as empty.
        return list == null ? true : (list.size() == 0 ? true : false);
    }
}
