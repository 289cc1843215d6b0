/*
 * Produces a signed copy of a request URL. sign parses the URL and passes it to buildSignedUrl.
 * That method puts appId, a millisecond timestamp and the existing query values into one map, and
 * rebuilds the URL's query from that map. It then adds the path after a leading v2 segment, and
 * any JSON body, to the map for signing only. The sorted entries are joined as key=value pairs,
 * the configured sign key is appended, and the MD5 hex of that text is added as the sign
 * parameter.
 */
package app.sign;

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

import app.util2.AppConfig;

public class UrlSigner {

    private static final String versionSegment = File.separator + "v2";
    /**
     * Hex-encodes the MD5 of the string's bytes as 32 lowercase characters, two per digest byte.
     * Returns null if getting or running the digest throws.
     */
    private static String md5Hex(String str) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str_1[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The >>> 4 & 0xf pair takes the high nibble even for negative bytes. Byte -85
                // (0xAB) widens to 0xFFFFFFAB, then shifts and masks to 10, giving 'a'; the low
                // nibble then gives 'b'.
                str_1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str_1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 返回去掉 /v2 前缀后的路径
    private static String getPathAfterVersion(Uri uri) {
        String encodePath = uri.getPath();
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() <= 0) {
            return encodePath;
        }

        // Only a first segment of exactly v2 is stripped. So /v2/user/info yields /user/info,
        // while /api/v2/x is returned whole.
        if (!"v2".equals(segments.get(0))) {
            return encodePath;
        }
        int index = encodePath.indexOf(versionSegment);
        return encodePath.substring(index + versionSegment.length());
    }

    private static String buildSignedUrl(Uri uri, String json) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", AppConfig.getInstance().getAppId());
        map.put("timestamp", "" + System.currentTimeMillis());
        // Query values are put after appId and timestamp, so a query key with the same name
        // replaces them. A missing value becomes empty, and every '=' is removed, so a=x=y is both
        // signed and resent as a=xy.
        Set<String> keySet = uri.getQueryParameterNames();
        if (keySet != null) {
            Iterator<String> iter = keySet.iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    String queryKey = iter.next();
                    String val = uri.getQueryParameter(queryKey);
                    if (val == null)
                        val = "";
                    val = val.replace("=", "");
                    map.put(queryKey, val);
                }
            }
        }

        // The URL's query is rebuilt from the map before path and jsonData are added. Those two
        // therefore take part in the signature but never appear in the returned URL.
        uri = appendParams(uri, map);

        String encodePath = getPathAfterVersion(uri);
        if (!TextUtils.isEmpty(encodePath)) {
            map.put("path", urlEncode(encodePath));
        }

        if (!TextUtils.isEmpty(json)) {
            map.put("jsonData", urlEncode(json));
        }

        // Sorting by key makes the signed text independent of HashMap order, which appendParams
        // does not sort.
        List<Map.Entry<String, String>> list = sortedEntries(map);
        StringBuffer strParam = new StringBuffer();
        String[] equal = {"", "&"};
        for (int i = 0; i < list.size(); i++) {
            String pre = i == 0 ? equal[0] : equal[1];
            Map.Entry<String, String> entry = list.get(i);
            strParam.append(pre + entry.getKey() + "=" + entry.getValue());
        }
        // The key is appended to the last pair with no separator, as in
        // "appId=7&path=%2Fa&timestamp=9" followed by the key. The MD5 of that whole text becomes
        // the sign value.
        strParam.append(AppConfig.getInstance().getSignKey());
        // appendParams always leaves a '?' query, so '&sign=' joins it as one more parameter.
        return uri.toString() + "&sign=" + md5Hex(strParam.toString());
    }

    public static String sign(String url) {
        return sign(url, null);
    }

    /**
     * signs url
     */
    public static String sign(String url, String json) {
        Uri url1 = Uri.parse(url);
        return buildSignedUrl(url1, json);
    }

    /**
     * Orders entries by case-sensitive String.compareTo, so uppercase keys sort before lowercase
     * ones. Keys from a map are unique, so no ties arise.
     */
    private static List<Map.Entry<String, String>> sortedEntries(HashMap<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }

    /**
     * 对文字进行通用编码
     */
    private static String urlEncode(String str) {
        // URLEncoder uses form encoding: '/' becomes %2F and a space becomes '+', so /a b encodes
        // to %2Fa+b. Empty or null input gives an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            String txt = new String(str.getBytes(), StandardCharsets.UTF_8);
            String encode = URLEncoder.encode(txt, "UTF-8");
            str = encode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private static Uri appendParams(Uri url, HashMap<String, String> map) {
        StringBuffer strParam = new StringBuffer();
        String[] equal = {"", "&"};
        int i = 0;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            String pre = i == 0 ? equal[i] : equal[1];
            if (i == 0) {
                i = 1;
            }
            Map.Entry<String, String> entry = iterator.next();
            // Pairs follow HashMap iteration order, with values percent-encoded. Only the first
            // pair goes in without "&".
            strParam.append(pre + entry.getKey() + "=" + Uri.encode(entry.getValue()));
        }
        // The new URI keeps the scheme, authority and encoded path, and replaces the whole query
        // with the map's pairs. Uri.encode turns a space into %20 rather than '+'.
        url = Uri.parse(url.getScheme() + "://" + url.getAuthority() + url.getEncodedPath() + "?" + strParam);
        return url;
    }
}
