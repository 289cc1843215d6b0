package standin;

import org.json.JSONObject;

import java.util.Map;

/** The stand-in's the app's downloadable resources (v2/resource) and the h5 pages the app opens. */
class ResourceArea extends Area {

    ResourceArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        return null;
    }
}
