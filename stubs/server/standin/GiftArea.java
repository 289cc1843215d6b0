package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's gifts, packs and coupons in a room; PK battles. */
class GiftArea extends Area {

    GiftArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return null;
    }
}
