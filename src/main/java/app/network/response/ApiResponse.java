package app.network.response;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.ResponseStatus;

/**
 * An answer of the app's server: body is its whole text, data the text of its "data" object (null
 * when the status is not success or the answer has none). The getters read fields of "data".
 */
public class ApiResponse {

    private static final Gson GSON = new Gson();

    public String body;
    public String data;
    private JSONObject json;
    private ResponseStatus status;

    public ApiResponse() {
        this(null, null);
    }

    public ApiResponse(String body, JSONObject data) {
        this.body = body;
        this.data = data == null ? null : data.toString();
        this.json = data == null ? new JSONObject() : data;
    }

    public void setData(String data) throws JSONException {
        this.json = new JSONObject(data);
        this.data = data;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public JSONObject getData() {
        return json;
    }

    public <T> T getData(Class<T> type) {
        return GSON.fromJson(json.toString(), type);
    }

    public <T> T parseData(Class<T> type) {
        return getData(type);
    }

    public <T> T parse(Class<T> type) {
        return getData(type);
    }

    /** The array under key as beans of type; empty when there is none. */
    public <T> ArrayList<T> getList(Class<T> type, String key) {
        ArrayList<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(GSON.fromJson(array.opt(i).toString(), type));
        }
        return list;
    }

    public <T> ArrayList<T> parseList(Class<T> type, String key) {
        return getList(type, key);
    }

    public <T> ArrayList<T> keyToArrayList(Class<T> type, String key) {
        return getList(type, key);
    }

    public Object get(String key) {
        return json.opt(key);
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }
}
