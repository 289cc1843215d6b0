package app.cylara.dialog;

import android.content.Context;

import com.alsania.utils.Utils;

import java.util.Map;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * Sends a voice room's host action (a seat's) and shows the server's message when it fails; the
 * room learns the new state from the chat messages that follow.
 */
final class AudioRoomRequests {

    private AudioRoomRequests() {
    }

    static void submit(Context context, String path, Map<String, Object> params) {
        HttpClient.submit(path, params, context).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                }
            }
        });
    }
}
