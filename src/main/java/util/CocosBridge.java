package util;

import com.alsania.ui.show.AudioShowActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.event.RoomEvent;
import xmpp.ShowIqRequest;

/**
 * Carries the Cocos game's chat messages to the room's chat connection (as a SEND_IQ room event,
 * like the room's other IQs) and the server's replies back to the game. Nothing is sent before the
 * game is ready or after release; replies that arrive while the room is paused are dropped.
 */
public class CocosBridge {
    private final AudioShowActivity activity;
    private boolean gameReady;
    private boolean paused;
    private boolean released;

    public CocosBridge(AudioShowActivity activity) {
        this.activity = activity;
    }

    public void onGameReady() {
        gameReady = true;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void release() {
        released = true;
    }

    public void sendXmppMessage(String message) {
        if (released || !gameReady) {
            return;
        }
        ShowIqRequest request = new ShowIqRequest(message) {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && !released && !paused) {
                    activity.sendXmppMessage(response);
                }
            }
        };
        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_IQ, new RoomEvent.RoomEventPayload(request)));
    }
}
