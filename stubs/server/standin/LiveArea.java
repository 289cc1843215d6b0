package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's anchors going live, the audio room's seats, uploads. */
class LiveArea extends Area {

    LiveArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return null;
    }
}
