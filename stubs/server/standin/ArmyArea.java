package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's armies (fan groups), tasks and rewards. */
class ArmyArea extends Area {

    ArmyArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return null;
    }
}
