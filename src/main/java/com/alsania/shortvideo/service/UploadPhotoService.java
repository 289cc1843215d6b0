/*
 * Handles each upload on the IntentService worker thread. It checks the intent and the file,
 * builds a multipart form and sends it from the main thread. It then blocks on a latch until the
 * answer's callback or a failed send releases it, or two minutes pass. Because IntentService runs
 * intents one after another, a queued upload starts only after the previous one has settled this
 * way.
 */
package com.alsania.shortvideo.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.utils.Utils;

import app.net2.ApiUrls;
import app.util2.AppLog;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads a published photo work ("com.alsania.upload.PIC": the file at "phontPath" with its
 * "uid", "tags" and "note") to UPLOAD_PHOTO_PATH, one at a time, after the publish screen has
 * closed; a success is toasted and the works lists are told to reload ("com.valsatia.updata").
 */
public class UploadPhotoService extends IntentService {

    private static final String TAG = "UploadPhotoService";

    public UploadPhotoService() {
        super("upload_photo_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only this action with extras is handled; anything else is dropped without a log.
        if (intent == null || !"com.alsania.upload.PIC".equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // getInt gives 0 when "uid" is missing, and that 0 then goes into both the form and the
        // URL.
        int uid = extras.getInt("uid");
        String photoPath = extras.getString("phontPath");
        // A null or missing path ends the intent with only a log line, before any request is
        // built.
        if (photoPath == null || !new File(photoPath).exists()) {
            AppLog.error(TAG, "no photo at " + photoPath);
            return;
        }
        RequestParams params = new RequestParams();
        params.putInt("uid", uid);
        params.putString("tags", extras.getString("tags"));
        params.putString("note", extras.getString("note"));
        // Sent as the part "image" under the file's own name, with a fixed image/jpeg type
        // whatever the file holds.
        params.addFile("image", new File(photoPath).getName(), photoPath, "image/jpeg");
        // Locale.US keeps the formatted uid in ASCII digits whatever the device locale.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, ApiUrls.UPLOAD_PHOTO_PATH, uid), 1);
        final CountDownLatch done = new CountDownLatch(1);
        // sent from the main thread: the answer comes back on the sending thread's looper, and
        // this worker waits for it
        new Handler(Looper.getMainLooper()).post(() -> {
            // Inside the lambda, this is the service itself and is passed as the request's
            // context; the anonymous listener below must write UploadPhotoService.this instead.
            boolean sent = new BaseHttpRequest(url, params, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), this)
                    .postMultipart(new OnRequestFinishListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest request, Object response) {
                            // optInt falls back to -1, so a missing or non-numeric statuscode
                            // counts as failure, as does any answer that is not a JSON object.
                            if (response instanceof JSONObject && ((JSONObject) response).optInt("statuscode", -1) == 0) {
                                Utils.showToastRes(UploadPhotoService.this, R.string.put_success);
                                sendBroadcast(new Intent("com.valsatia.updata"));
                            } else {
                                // A JSON answer without "message" gives an empty string; a
                                // non-JSON answer gives null.
                                String message = response instanceof JSONObject ? ((JSONObject) response).optString("message") : null;
                                Utils.showToastText(UploadPhotoService.this, message);
                            }
                            // Releases the worker on both branches.
                            done.countDown();
                        }
                    });
            // A false return means nothing was sent; counting down here keeps the worker from
            // waiting out the full timeout.
            if (!sent) {
                done.countDown();
            }
        });
        try {
            // After two minutes without an answer, the worker returns and the next queued intent
            // can start; a late answer still runs its callback on the main thread.
            done.await(2, java.util.concurrent.TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller to see.
            Thread.currentThread().interrupt();
        }
    }
}
