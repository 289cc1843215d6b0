package cache;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * The room ids of the room lists shown last: a theme list as its JSON array of ids, and single
 * rooms by list type and position.
 */
public class RoomIdCache {
    private static final SparseArray<String> themeRooms = new SparseArray<>();
    private static final Map<String, Integer> positions = new HashMap<>();

    public static synchronized void put(int themeId, String roomIdsJson) {
        themeRooms.put(themeId, roomIdsJson);
    }

    public static synchronized void save(int listType, int position, int roomId) {
        positions.put(listType + ":" + position, roomId);
    }
}
