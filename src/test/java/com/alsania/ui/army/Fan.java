package com.alsania.ui.army;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Another user of the app, on another phone: logged in to the server stand-in by an SMS pin over
 * plain HTTP (the stand-in takes plain fields as well as the app's encrypted ones), making its
 * requests with its session; or the app's own session, where a test sets a scene up.
 */
class Fan {

    final int uid;
    final String nickname;
    private final String token;

    private Fan(int uid, String nickname, String token) {
        this.uid = uid;
        this.nickname = nickname;
        this.token = token;
    }

    /** The app's own session (its uid and token). */
    static Fan session(int uid, String token) {
        return new Fan(uid, null, token);
    }

    /** Logs in by the phone's pin (read from what the stand-in prints), registered at the first login. */
    static Fan login(String phone) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            call(null, "serv_getcode.php", "mobile", phone);
        } finally {
            System.setOut(out);
        }
        Matcher pin = Pattern.compile("pin for " + phone + " is (\\d+)").matcher(printed.toString());
        if (!pin.find()) {
            throw new AssertionError("no pin for " + phone);
        }
        JSONObject login = call(null, "v2/users/login/sms", "mobile", phone, "yz", pin.group(1)).getJSONObject("data");
        return new Fan(login.getInt("userId"), login.getString("userName"), login.getString("token"));
    }

    /** A request of this user (GET, fields in the query): the answer, {"status":...,"data":...}. */
    JSONObject call(String path, Object... fields) throws Exception {
        return call(token, path, fields);
    }

    private static JSONObject call(String token, String path, Object... fields) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hilive.server") + "/inf/" + path + query).openConnection();
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
