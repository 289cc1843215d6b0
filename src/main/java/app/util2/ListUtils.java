package app.util2;

import java.util.List;

/**
 * Empties a list that may be null.
 */
public class ListUtils {

    public static void clearList(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
