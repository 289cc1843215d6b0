package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.show.bean.ShowRoomBean;
import com.google.gson.Gson;
import com.hilive.live.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The live tab's room list: two rooms a row, the odd last room alone in its row, and a poster
 * carousel row at its index that pushes the later room rows down by one.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomListAdapterTest {

    @Test
    public void pairsRoomsPerRowAndShiftsThemPastTheCarousel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ArrayList<ShowRoomBean> rooms = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            rooms.add(new Gson().fromJson("{\"roomid\":" + i + ",\"nickname\":\"Room " + i + "\",\"memberNum\":\"" + i + "\"}", ShowRoomBean.class));
        }
        RoomListAdapter adapter = new RoomListAdapter(activity, 0);
        adapter.setRooms(rooms);
        assertEquals(2, adapter.getCount());
        View last = adapter.getView(1, null, parent);
        assertEquals("Room 3", nickname(last.findViewById(R.id.room_theme_rl1)));
        assertEquals(View.GONE, last.findViewById(R.id.room_theme_rl2).getVisibility());

        adapter.setPosters(new JSONArray().put(new JSONObject().put("image", "").put("action", "")), 1);
        adapter.setRooms(rooms);
        assertEquals(3, adapter.getCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("Room 3", nickname(adapter.getView(2, null, parent).findViewById(R.id.room_theme_rl1)));
        assertEquals(2, rooms.get(2).getPosition());

        // an empty poster list makes no carousel row, so no room row shifts
        adapter.setPosters(new JSONArray(), 1);
        adapter.setRooms(rooms);
        assertEquals(2, adapter.getCount());
        assertEquals("Room 3", nickname(adapter.getView(1, null, parent).findViewById(R.id.room_theme_rl1)));
    }

    private static String nickname(View card) {
        return ((TextView) card.findViewById(R.id.iv_room_list_anchor_nickname)).getText().toString();
    }
}
