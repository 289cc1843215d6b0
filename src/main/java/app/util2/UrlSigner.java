/*
 * Appends an MD5 signature to a request URL. buildSignedUrl gathers an app id, a millisecond
 * timestamp and the URL's query parameters, then rebuilds the URL from them with appendParams. It
 * adds the API path from getApiPath and any JSON data, both URL-encoded, to the signing set only.
 * The set is sorted by key, joined as key=value pairs and followed by a fixed secret. md5Hex
 * hashes that text, and the result goes onto the URL as sign.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlSigner {

    // path prefix
    private static final String API_PATH_PREFIX = File.separator + "v2";

    private static String md5Hex(String source) {
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char result[];
        try {
            byte[] strTemp = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            // 完成哈希计算，产生128位长的摘要，用字节表示
            byte[] md = mdTemp.digest();
            int j = md.length;
            // 每个字节用 2 个字符表示，因此结果长度是字节数的 2 倍
            result = new char[j * 2];
            int k = 0;
            // Each byte widens to a sign-extended int before shifting, and the masks keep one
            // nibble each, so -85 (0xAB) yields a then b.
            for (byte byte0 : md) {
                // 高4位对应的字符
                result[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 低4位对应的字符
                result[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 uri 中解出 api path
     *
     * @param uri
     * @return
     */
    private static String getApiPath(Uri uri) {
        String path = uri.getPath();
        List<String> segs = uri.getPathSegments();
        if (segs != null && segs.size() > 0 && "v2".equals(segs.get(0))) {
            // File.separator is a slash on Android, so the prefix is /v2; because the first
            // segment is v2 the path starts with it, and /v2/user/info yields /user/info.
            int pos = path.indexOf(API_PATH_PREFIX) + API_PATH_PREFIX.length();
            return path.substring(pos);
        }

        // Paths without a leading v2 segment are signed whole.
        return path;
    }

    /**
     * 生成带签名的地址
     *
     * @param uri
     * @return
     */
    private static String buildSignedUrl(Uri uri, String jsonData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        // These entries go in first, so a query parameter named appId or timestamp overwrites
        // them.
        map.put("timestamp", System.currentTimeMillis() + "");
        Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames != null) {
            Iterator<String> iter = paramNames.iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    String name = iter.next();
                    // getQueryParameter returns the first decoded value, so a repeated name
                    // contributes only one value.
                    map.put(name, uri.getQueryParameter(name));
                }
            }
        }

        uri = appendParams(uri, map);

        // Path and jsonData are added after the rebuild, so they enter the signature but not the
        // URL query.
        String apiPath = getApiPath(uri);
        if (!TextUtils.isEmpty(apiPath)) {
            map.put("path", urlEncodeParam(apiPath));
        }

        if (!TextUtils.isEmpty(jsonData)) {
            map.put("jsonData", urlEncodeParam(jsonData));
        }

        // String.compareTo orders by character code, so uppercase keys come first: Zone sorts
        // ahead of appId.
        List<Map.Entry<String, String>> list = sortParams(map);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Produces text like appId=x&path=%2Fuser%2Finfo&timestamp=..., with no separator
            // before the secret that follows.
            String partition = (i == 0) ? "" : "&";
            Map.Entry<String, String> entry = list.get(i);
            buffer.append(partition).append(entry.getKey()).append("=").append(entry.getValue());
        }

        buffer.append("YOUR_SIGN_SECRET");
        // The rebuilt uri always contains "?", so "&" is the right joiner. Query values are signed
        // raw, as decoded. Only path and jsonData are encoded.
        return uri + "&sign=" + md5Hex(buffer.toString());
    }

    /**
     * 签名
     *
     * @param url
     * @return
     */
    public static String signUrl(String url) {
        return signUrlWithData(url, null);
    }

    public static String signUrlWithData(String uri, String jsonData) {
        return buildSignedUrl(Uri.parse(uri), jsonData);
    }

    /**
     * 排序
     *
     * @param map
     * @return
     */
    private static List<Map.Entry<String, String>> sortParams(HashMap<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> stringStringEntry, Map.Entry<String, String> t1) {
                return stringStringEntry.getKey().compareTo(t1.getKey());
            }
        });
        return list;
    }

    /**
     * 编码
     *
     * @param param
     * @return
     */
    private static String urlEncodeParam(String param) {
        if (TextUtils.isEmpty(param)) {
            // Null or empty input yields an empty string.
            return "";
        }

        try {
            // URLEncoder applies form encoding, so spaces become + and slashes %2F; if encoding
            // throws, the input is returned unchanged.
            param = URLEncoder.encode(new String(param.getBytes(), StandardCharsets.UTF_8), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return param;
    }

    private static Uri appendParams(Uri oriUri, HashMap<String, String> requestMap) {
        StringBuffer queryBuffer = new StringBuffer();
        boolean firstParam = true;
        // At this point the map holds only the app id, the timestamp and the query parameters.
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            String partition = firstParam ? "" : "&";
            firstParam = false;
            // Only the values are encoded; the keys are written as they stand.
            queryBuffer.append(partition).append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }

        // The original query and fragment are dropped. Pair order follows HashMap iteration, and
        // values are percent-encoded.
        return Uri.parse(oriUri.getScheme() + "://" + oriUri.getAuthority() + oriUri.getPath() + "?" + queryBuffer);
    }
}
