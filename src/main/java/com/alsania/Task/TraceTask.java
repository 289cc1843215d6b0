/*
 * Runs a network diagnosis on a background thread. For each address in turn it resolves the host,
 * times the lookup, then times a TCP connection to the first resolved address. Each step is posted
 * as a line to the result view on the UI thread. doTask starts the run and wires the copy button;
 * onDestory sets a volatile flag that the worker loop and append both check. After that, no
 * further addresses are traced and no further lines are posted. The status view is hidden once
 * every address has been tried.
 */
package com.alsania.Task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hilive.live.R;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.net2.ServerConfig;

/**
 * The network diagnosis of NetWorkDiagnosisActivity: for each address (the test config's urls, or
 * the app's server when there are none) resolves the host and times a connection to it, writing
 * each step into the result view; the "testing" label goes when it ends, and the copy button
 * copies the result.
 */
public class TraceTask {

    private final Activity activity;
    private final List<String> urls;
    private final TextView resultView;
    private final TextView statusView;
    private final TextView copyView;
    private volatile boolean destroyed;

    /**
     * The given urls are copied, so later changes to the caller's list don't reach the run. A null
     * or empty list falls back to the API server's url, so there is always at least one address.
     */
    public TraceTask(Activity activity, List<String> urls, TextView resultView, TextView statusView,
                     TextView uploadInfoView, TextView copyView) {
        this.activity = activity;
        this.urls = new ArrayList<>();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        if (this.urls.isEmpty()) {
            this.urls.add(ServerConfig.getApiUrl());
        }
        this.resultView = resultView;
        this.statusView = statusView;
        this.copyView = copyView;
    }

    public void doTask() {
        resultView.setText("");
        // The clipboard gets whatever text the result view holds at the moment of the tap, which
        // may be a run still in progress.
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("diagnosis", resultView.getText()));
                Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    // The flag is checked before each address. A trace already under way still
                    // runs, but append drops its lines.
                    if (destroyed) {
                        return;
                    }
                    trace(url);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, since the screen may have closed while
                        // this waited in the queue.
                        if (!destroyed) statusView.setVisibility(View.GONE);
                    }
                });
            }
        }, "TraceTask").start();
    }

    private void trace(String url) {
        Uri uri = Uri.parse(url);
        // A text with no parsable host, such as "a.b" without a scheme, is used whole as the host.
        String host = uri.getHost() == null ? url : uri.getHost();
        int port = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
        append("Trace " + host + ":" + port);
        try {
            long start = System.currentTimeMillis();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                ips.append(address.getHostAddress()).append(' ');
            }
            append("DNS " + (System.currentTimeMillis() - start) + "ms: " + ips.toString().trim());
            start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                // The connect is timed against the first resolved address only, with a 5 second
                // timeout. The try-with-resources closes the socket straight after.
                socket.connect(new InetSocketAddress(addresses[0], port), 5000);
            }
            append("Connect " + (System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            append("Failed: " + e.getMessage());
        }
    }

    /** The screen is closing: the addresses not yet traced are skipped and nothing more is written. */
    public void onDestory() {
        destroyed = true;
    }

    private void append(final String line) {
        if (destroyed) {
            return;
        }
        // append runs on the worker thread, so the view is only touched from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultView.append(line + "\n");
            }
        });
    }
}
