package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's downloadable resources (v2/resource) and the h5 pages the app opens. The resources are
 * data-resource.json's "resources" ({version, locale, dataLists: {list name: [rows]}}, the form
 * DefaultResourceProvider.ResourceData reads); the pages are its "h5" (path below /h5/: title, or
 * title and the links the page shows).
 */
class ResourceArea extends Area {

    ResourceArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject resources = s.fixed.getJSONObject("resources");
        int version = resources.getInt("version");
        if (path.equals("v2/resource/version")) {
            return StandInServer.ok(new JSONObject().put("version", version));
        }
        if (path.matches("v2/resource/\\d+")) {
            // The client sends the version it holds: one older than the catalogue's gets every
            // list, one at it gets none (nothing is newer).
            int held = Integer.parseInt(f.getOrDefault("version", "0"));
            return StandInServer.ok(new JSONObject().put("version", version).put("locale", resources.getString("locale"))
                    .put("dataLists", held < version ? resources.getJSONObject("dataLists") : new JSONObject()));
        }
        return null;
    }

    /**
     * An h5 page (path /h5/...): plain HTML with the page's title, the signed query it got and what
     * an area computed for it (body); a page that the catalogue does not name is 404.
     */
    static void page(HttpExchange exchange, JSONObject pages, String body) throws IOException {
        Object entry = pages == null ? null : pages.opt(exchange.getRequestURI().getPath().substring("/h5/".length()));
        // a page is its title, or {"title", "links": [{"text", "href"}]} for one that links on (an app link, showself://...)
        String title = entry instanceof JSONObject ? ((JSONObject) entry).optString("title") : (String) entry;
        StringBuilder links = new StringBuilder();
        org.json.JSONArray list = entry instanceof JSONObject ? ((JSONObject) entry).optJSONArray("links") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            String href = list.optJSONObject(i).optString("href").replace("127.0.0.1:18080", "127.0.0.1:" + exchange.getLocalAddress().getPort());
            links.append("<p><a href=\"").append(escape(href)).append("\">").append(escape(list.optJSONObject(i).optString("text"))).append("</a></p>");
        }
        String query = exchange.getRequestURI().getRawQuery();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (title == null ? "Not found" : escape(title))
                + "</title></head><body><h1>" + (title == null ? "Not found" : escape(title)) + "</h1><p>query: "
                + escape(query == null ? "" : query) + "</p>" + links + body + "</body></html>";
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(title == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
