package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's store, props, VIP, recharge and pay. */
class StoreArea extends Area {

    StoreArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return null;
    }
}
