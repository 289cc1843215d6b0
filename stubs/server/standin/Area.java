package standin;

import org.json.JSONObject;

import java.util.Map;

/**
 * One area of the server stand-in's paths (accounts, rooms, gifts, ...). The stand-in asks each
 * area in turn; an area answers the paths it serves and null for any other. State that several
 * areas share (users, sessions, follows, blocks) and the answer helpers live in StandInServer.
 */
abstract class Area {

    final StandInServer s;

    Area(StandInServer s) {
        this.s = s;
    }

    /**
     * The answer to a request, or null when this area does not serve the path.
     *
     * @param path   the path below the API base, e.g. "task/10052" or "v2/users/login"
     * @param f      the request's fields: query, multipart fields and the decrypted jsonstr's data
     * @param me     the uid whose session token the request carries, or null
     * @param method the HTTP method (GET, POST, PUT, DELETE)
     */
    abstract JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception;
}
