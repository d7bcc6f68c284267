package app.browser.base.util;

import java.util.Collection;

/**
 * Null-safe checks on collections, e.g. the result lists of server responses.
 */
public class CollectionUtil {

    /**
     * A null collection and an empty one both count as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
