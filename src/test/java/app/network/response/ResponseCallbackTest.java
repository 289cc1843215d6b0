/*
 * Checks two parts of the response layer. ResponseCallback.onResponse must pass code, message and
 * answer to whichever of onResult or onWorkloadResponse an anonymous subclass overrides.
 * ApiResponse, built from a body string and a data object, must read a named array as Item beans,
 * read an int, and give an empty list for a key that is absent.
 */
package app.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens override whichever of the callback's names they know and read the answer's data as
 * beans; an answer must reach each of them.
 */
public class ResponseCallbackTest {

    /**
     * The field names match the keys of each object in the entities array.
     */
    public static class Item {
        int id;
        String name;
    }

    @Test
    public void theAnswerReachesTheNameAScreenOverrides() {
        // Each override appends a tagged line, so the final list shows which method ran and in
        // what order.
        List<String> got = new ArrayList<>();
        ApiResponse answer = new ApiResponse("{}", null);
        new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                got.add("onResult " + code + " " + message);
            }
        }.onResponse(-1122, "wrong password", answer);
        new ResponseCallback() {
            @Override
            public void onWorkloadResponse(int code, String message, ApiResponse response) {
                got.add("onWorkloadResponse " + code);
            }
        }.onResponse(0, "ok", answer);
        assertEquals(List.of("onResult -1122 wrong password", "onWorkloadResponse 0"), got);
    }

    @Test
    public void dataArraysReadAsBeansAndAMissingOneAsEmpty() throws Exception {
        JSONObject data = new JSONObject("{\"entities\":[{\"id\":7,\"name\":\"Mia\"}],\"total\":1}");
        ApiResponse response = new ApiResponse("{\"status\":{}}", data);
        List<Item> items = response.getList(Item.class, "entities");
        assertEquals(1, items.size());
        assertEquals(7, items.get(0).id);
        assertEquals("Mia", items.get(0).name);
        assertEquals(1, response.getInt("total"));
        assertTrue(response.parseList(Item.class, "missing").isEmpty());
        // data is compared with the JSONObject's own toString text.
        assertEquals(data.toString(), response.data);
    }
}
