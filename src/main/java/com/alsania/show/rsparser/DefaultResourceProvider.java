/*
 * Keeps a merged store of resource lists that lives in one cache file, seeds that file from a
 * bundled asset chosen by server environment, and resolves JSON location strings to single records
 * or record properties. checkRsLanguageAndVersion and checkRsVersion first load the cache on an IO
 * thread (refreshAndGetCountry / refreshAndgetVersion), then ask the server for its version
 * through getRsVersion, and fetch data through getRsData when the locale or version differs. Each
 * successful load goes through refresh, which merges into resourceMap, rewrites the cache file,
 * drops every cached Index and posts a CodeArgsTrigger(0) event. Lookups through getResource build
 * an Index per key shape on first use, so they see only data merged before that build.
 */
package com.alsania.show.rsparser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.enmoli.core.util.JsonUtil;
import com.enmoli.themeservice.api.resolver.ResourceProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.event.CodeArgsTrigger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.net2.ApiConfig;
import app.net2.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resolver implementation reached through the static getInstance; all loading paths and
 * lookups share one resourceMap and one index cache.
 */
public class DefaultResourceProvider implements ResourceProvider {

    /**
     * Merged resource lists, locale and version. refresh adds to it and never replaces it.
     */
    private ResourceData resourceMap = new ResourceData();

    /**
     * Index cache keyed by ResourceKey.getIndexName(). It is replaced with an empty map on every
     * refresh, so indexes are rebuilt against the new data.
     */
    private Map<String, Index> indexes = new HashMap<>();

    private static DefaultResourceProvider instance;

    /**
     * catchPath
     * 在缓存目录下拼接出来的文件路径
     */
    private final String catchPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() 
    		+ File.separator + "resourcesdata.txt";
    /**
     * Asset used when ServerConfig.getEnvironment() is neither "local" nor "remoteTest".
     */
    private final String fileName = "resources/resources.json";
    private final String remoteTestFileName = "resources/resources_remoteTest.json";
    private final String localFileName = "resources/resources_local.json";

    /**
     * Maps each record of the key's list by "_" plus each sorted condition field's value. With
     * fields [id, type], a record {id:12, type:"a"} gets the key "_12_a", the same string getVKey
     * makes for conditions {id:12, type:"a"}.
     */
    private Index buildIndex(String indexName, ResourceKey key) {

        Index index = new Index(indexName);

        // Looked up by the key's "res" name in dataLists; null when no list of that name was ever
        // loaded.
        List<Map<String, Object>> list = resourceMap.getResourceValues(key.getResourceListName());
        List<String> indexFields = key.getIndexFields();

        // The empty Index is still cached by getIndex, so an unknown list stays empty until the
        // next refresh clears the cache.
        if (list == null) {
            return index; // 空返回
        }


        for (Map<String, Object> value : list) {
            StringBuilder vKey = new StringBuilder();
            for (String fieldKey : indexFields) {
                // A missing field appends "null". Values are turned to text, so 12 and "12" give
                // the same key, but 12 and 12.0 do not.
                vKey.append("_").append(value.get(fieldKey));
            }
            // When two records share a key, the later one in the list replaces the earlier one.
            index.put(vKey.toString(), value);
        }

        return index;
    }

    /**
     * Loads the cache and compares its locale with the current one. On a mismatch it requests the
     * server version with cachedVersion 0 and never takes the version check below. A version of -1
     * means the version request failed, so the callback runs without new data.
     */
    public static void checkRsLanguageAndVersion(final GetDataCallBack dataCallBack){
        final Context context = ShowSelfApp.getContext();
        final DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                // Loads the cache file into resourceMap before any network call and returns its
                // "locale", or "" if it cannot be read.
                return resourceProvider.refreshAndGetCountry(context);
            }

            @Override
            public void onSuccess(final String country) {
                // An empty country always differs from the current locale, so a missing or
                // unreadable cache takes the full-download path.
                if (!country.equals(Utils.getCurrentLocale())) {
                    // 更换语言后，版本从0开始
                    resourceProvider.getRsVersion(context, new GetVersionCallBack() {
                        @Override
                        public void callBackVersion(final int version) {
                            if (version != -1) {
                                // Server version goes into the URL, and cachedVersion 0 asks for
                                // the whole data set.
                                resourceProvider.getRsData(context, version, 0, dataCallBack);
                            } else {
                                dataCallBack.callBackData();
                            }
                        }
                    });
                }else {
                    checkRsVersion(dataCallBack);
                }
            }
        });
    }

    /**
     * Loads the cached version on an IO thread, then compares it with the server's version in the
     * version callback.
     */
    public static void checkRsVersion(final GetDataCallBack dataCallBack){
    	final Context context = ShowSelfApp.getContext();
    	final DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
    	ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {

    		@Override
    		public Integer doInBackground() throws Throwable {
    			// Returns 0 when the cache JSON has no readable "version".
    			return resourceProvider.refreshAndgetVersion(context);
    		}

    		@Override
    		public void onSuccess(final Integer version) {
    			resourceProvider.getRsVersion(context, new GetVersionCallBack(){

    				@Override
    				public void callBackVersion(int resourceVersion) {
    					// Equal versions or a failed version request (-1) finish without a
    					// download.
    					if (resourceVersion != -1 && resourceVersion != version) {
    						// A cache newer than the server falls back to 0, a full download.
    						// Cached 3 and server 5 request v2/resource/5 with version=3, while
    						// cached 7 and server 5 request version=0.
    						int newVersion = version > resourceVersion ? 0 : version;
    						resourceProvider.getRsData(context, resourceVersion, newVersion, dataCallBack);
    					} else {
    						dataCallBack.callBackData();
    					}
    				}
    			});
    		}
    	});
    }

    /**
     * Receives the server resource version, or -1 when the version response is not a success.
     */
    public static interface GetVersionCallBack{
        void callBackVersion(int version);
    }

    /**
     * Called after a load attempt ends. It is called for a successful load and for a failed one,
     * so it cannot tell them apart.
     */
    public static interface GetDataCallBack{
    	void callBackData();
    }

    /**
     * 返回 ResourceProvider 实例
     */
    public static DefaultResourceProvider getInstance() {
        // Lazily creates the single shared provider on first call.
        if (instance == null) {
            instance = new DefaultResourceProvider();
        }
        return instance;
    }

    /**
     * Reads a placeholder value from obj, either as a Map entry or as a field declared directly on
     * obj's class, and returns it as a list of strings so getResource can expand one key per
     * value.
     */
    private List<String> getProperty(String name, Object obj) {
        Object result;

        // Any Map is read by key, whatever its real value type.
        if (obj instanceof Map) {
            result = ((Map<String, String>) obj).get(name);
        } else {
            try {
                // Only fields declared on obj's own class are found. Inherited fields throw, and
                // the catch treats them as absent.
                Field field = obj.getClass().getDeclaredField(name);
                if (field == null) {
                    return null;
                }
                field.setAccessible(true);
                result = field.get(obj);
            } catch (Exception e) {
                result = null;
            }
        }

        // A List gives one string per element, for example [3, 4] gives ["3", "4"].
        if (result instanceof List) {
            List l = (List) result;
            List<String> r = new ArrayList<>();
            for (Object value : l) {
                r.add(value.toString());
            }
            return r;
        } else {
            // An absent or null value still gives one entry, "", so the placeholder is replaced
            // with an empty string.
            return Collections.singletonList(result == null ? "" : result.toString());
        }
    }

    /**
     * 根据内容更新已经存储好了的文件
     * @param rsStr
     */
    private void refreshFile(String rsStr) {
        // saveRsToFile also deletes the file before writing, so the file holds only rsStr
        // afterwards.
        File file = new File(catchPath);
        if (file.exists()) {//判断上次是否会创建文件
            file.delete();
        }
        saveRsToFile(rsStr);
    }

    /**
     * 用来获取本地缓存文件里面的数据
     */
    public String getFileFromSD() {
        String phoneData = "";
        FileInputStream fileinputstream = null;
        BufferedReader bufferedReader = null;
        try {
            //创建字节输入流
            fileinputstream = new FileInputStream(catchPath);
            // 读取内容到缓冲区，默认以 utf-8 方式对字节流解码
            bufferedReader = new BufferedReader(new InputStreamReader(
                    fileinputstream));
            String line = null;
            // Lines are joined with no separator. This is harmless for JSON but drops line breaks
            // inside the content. A read failure returns whatever was read so far, usually "".
            while ((line = bufferedReader.readLine()) != null)
                phoneData += line;//拼接每一行的内容
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileinputstream != null) {
                try {
                    fileinputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return phoneData;
    }

    /**
     * Returns the cached Index for this key shape, or builds and caches it. Keys with the same
     * list and the same condition field names share one Index whatever their condition values.
     */
    public Index getIndex(ResourceKey key) {
        String indexName = key.getIndexName();
        Index index = indexes.get(indexName);
        if (index == null) {
            index = buildIndex(indexName, key);
            indexes.put(index.getIndexName(), index);
        }
        return index;
    }

    /**
     * 获取Json数据
     * @param context  上下文
     * @return returnStr
     */
    public String getJson(Context context) {
        // Reads the bundled resource JSON from assets into one string with line breaks removed. An
        // IOException leaves it empty or partial.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
        	String filename = fileName;
        	// The environment picks the asset: "local" and "remoteTest" have their own files, and
        	// any other value uses resources/resources.json.
        	if(ServerConfig.getEnvironment().equals("local")){
        		filename = localFileName;
        	}
        	else if(ServerConfig.getEnvironment().equals("remoteTest")){
        		filename = remoteTestFileName;
        	}
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Resolves a location string. Text that is not brace-wrapped, or JSON without "res" and
     * "cons", is returned as is. A valid key returns the matching record, or just its "property"
     * value when one is set.
     */
    @Override
    public Object getResource(String locationString) {
        if (locationString.trim().startsWith("{")
                && locationString.trim().endsWith("}")
                ) {

            ResourceKey key = ResourceKey.of(locationString);
            // ResourceKey.of returns null when "res" or "cons" is missing, so such JSON-looking
            // text is treated as a plain value.
            if (key == null) {
                return locationString;
            }

            Index index = getIndex(key);

            // For {"res":"gifts","cons":{"id":12}} this looks up "_12" in the index named
            // "gifts_id".
            Map<String, Object> value = index.get(key.getVKey());

            // No record matches the condition values.
            if (value == null) {
                return null;
            }
            // If the record lacks the property, Map.get makes this null as well.
            if (key.getProperty() != null) {
                return value.get(key.getProperty());
            } else {
                return value;
            }
        } else {
            return locationString;
        }
    }

    /**
     * Returns the shared store that refresh merges into.
     */
    public ResourceData getResourceMap() {
        if (resourceMap == null) {
            resourceMap = new ResourceData();
            refreshAndgetVersion(ShowSelfApp.getInstance().getApplicationContext());
        }
        return resourceMap;
    }



    /**
     * version goes into the path and cachedVersion goes into the "version" parameter. version 5 and
     * cachedVersion 3 request v2/resource/5 with version=3 and t=Android.
     */
    public void getRsData(final Context context, final int version, final int cachedVersion, final GetDataCallBack dataCallBack) {
        //目的地址
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        Map<String,Object> map = new HashMap<String,Object>();
        String desString = "";
        map.put("version",cachedVersion);
        map.put("t", "Android");
        desString = ApiConfig.getInstance().getUrlWithParams(String.format("v2/resource/%s", version+ ""),map);
        //启动请求
        BaseHttpRequest request = new BaseHttpRequest(desString, params, parser,context);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // cachedVersion is passed through, and a value of 0 drives the cache-file check in
                // handleRsDataResponse.
                handleRsDataResponse(data,context,cachedVersion,dataCallBack);
            }
        });
    }

    /**
     * Requests v2/resource/version. The result reaches callBack only through handleRsResponse.
     */
    public void getRsVersion(final Context context, final GetVersionCallBack callBack) {
        //目的地址
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String desString = "";
        desString = ApiConfig.getInstance().getUrl("v2/resource/version");
        //启动请求
        BaseHttpRequest request = new BaseHttpRequest(desString, params, parser,context);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                handleRsResponse(data,context,callBack);
            }
        });
    }

    /**
     * 根据返回数据更新不同资源包
     * @param httpResult 返回数据
     * @param context 上下文
     * @param dataCallBack 结果回调
     */
    protected void handleRsDataResponse(Object httpResult, final Context context, final int cachedVersion, final GetDataCallBack dataCallBack){
        // A result that is not a JSONObject calls neither the callback nor the toast.
        if(httpResult instanceof JSONObject){
            final JSONObject result = (JSONObject) httpResult;
            int code = result.optInt("statuscode");
            String message = result.optString("message");
            // statuscode 0 means success. A missing statuscode also reads as 0 because optInt
            // defaults to 0.
            if (code == 0) {
                final String rsStr = result.optString("data");
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

                    @Override
                    public Object doInBackground() throws Throwable {
                        if(cachedVersion ==0 && !TextUtils.isEmpty(rsStr)){
                            File file = new File(catchPath);//判断上次是否会创建文件
                            long size = file.length();
                            boolean fileCheck = file.exists() ;
                            if (!fileCheck || size <=0) {
                                file.delete();
                            }
                        }
                        if(!TextUtils.isEmpty(rsStr)){
                            // An empty "data" skips the merge, but the callback still runs in
                            // onSuccess.
                            refresh(rsStr);
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Runs after the background merge and file rewrite have finished.
                        dataCallBack.callBackData();
                    }
                });
            }else{
                // A failed response shows the server message and still ends the flow through the
                // callback.
                Utils.showToast(context, message);
                dataCallBack.callBackData();
            }
        }
    }

    /**
     * @param httpResult 返回值
     * @param context 上下文
     */
    protected void handleRsResponse(Object httpResult, final Context context, GetVersionCallBack callBack){
        if(httpResult instanceof JSONObject){
            JSONObject result = (JSONObject) httpResult;
            int code = result.optInt("statuscode");
            String message = result.optString("message");
            // Success needs statuscode 0 and a "data" object. Anything else reports -1.
            if (code == 0 && result.optJSONObject("data") != null) {
                // A "data" object without "version" gives 0.
                int rsVersion = result.optJSONObject("data").optInt("version");
                if (callBack != null){
                    callBack.callBackVersion(rsVersion);
                }
            }else{
                Utils.showToast(context, message);
                if (callBack != null) {
                    // -1 is what both check methods treat as "keep the current data".
                    callBack.callBackVersion(-1);
                }
            }
        }
    }

    /**
     * 刷新内容
     */
    public void refresh(String resourceJson) {
        // Merges a resource JSON document into the store. Whole lists with the same name are
        // replaced, not merged record by record, and version and locale take the incoming values
        // even when those are null.
        ResourceData resourceData = JsonUtil.fromJson(resourceJson, ResourceData.class);
        resourceMap.addAll(resourceData);
        // The file gets the merged store, not just resourceJson, so the next start reloads
        // everything merged so far.
        refreshFile(JsonUtil.toJson(resourceMap));
        // Old indexes would point at replaced lists, so they are all dropped to be rebuilt lazily.
        indexes = new HashMap<>();
        // Notifies EventBus subscribers that resource data changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodeArgsTrigger(0));
    }

    /**
     * 用前执行，方便后面操作
     * @param context
     */
    public String refreshAndGetCountry(Context context) {
        // Makes sure the cache file exists and is not empty (seeding it from assets if needed),
        // merges it into the store, and returns its "locale".
        File file = new File(catchPath);//判断上次是否会创建文件
        long size = file.length();
        boolean fileCheck = file.exists() ;
        // file.length() is 0 for a missing file, so both cases reseed from the bundled asset.
        if (!fileCheck || size <=0) {
            saveRsToFileFromAssets(context);
        }

        String fileStr = "";

        try {
            fileStr = getFileFromSD();
            if (!TextUtils.isEmpty(fileStr)) {
                refresh(fileStr);
            }
        }catch (Exception e){
            // A failing merge reseeds the cache from assets and tries once more. An exception in
            // this retry is not caught here.
            saveRsToFileFromAssets(context);
            fileStr = getFileFromSD();
            if (!TextUtils.isEmpty(fileStr)) {
                refresh(fileStr);
            }
        }

        String country = "";
        try {
            // Read from the text loaded from the file before refresh rewrote it. Unparsable or
            // empty text gives "".
            country = new JSONObject(fileStr).optString("locale");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }
    
    
    /**
     * 用前执行，方便后面操作
     * @param context
     */
    public int refreshAndgetVersion(Context context) {
    	// Same load sequence as refreshAndGetCountry, but returns the cached "version" instead of
    	// the locale.
    	File file = new File(catchPath);//判断上次是否会创建文件
    	long size = file.length();
    	boolean fileCheck = file.exists() ;
    	if (!fileCheck || size <=0) {
    		saveRsToFileFromAssets(context);
    	}

    	String fileStr = "";

    	try {
    		fileStr = getFileFromSD();
    		if (!TextUtils.isEmpty(fileStr)) {
    			refresh(fileStr);
    		}
    	}catch (Exception e){
    		saveRsToFileFromAssets(context);
    		fileStr = getFileFromSD();
    		if (!TextUtils.isEmpty(fileStr)) {
    			refresh(fileStr);
    		}
    	}

    	int version = 0;
    	try {
    		// optInt gives 0 when "version" is missing, which the version check treats as an old
    		// cache.
    		version = new JSONObject(fileStr).optInt("version");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return version;
    }


    /**
     * 存储内容到缓存文件
     * @param rsStr  存储内容
     */
    public void saveRsToFile(String rsStr) {
        // Replaces the cache file with rsStr plus "\r\n", creating the cache directory if needed.
        // Errors are only printed, which leaves the file missing or partial.
        FileWriter fileWriter = null;
        try {
            File file = new File(catchPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {//判断上次是否会创建文件
                file.delete();
            }
            file.createNewFile();
            // 第二个参数设置文件存在就接着追加
            fileWriter = new FileWriter(catchPath, true);
            fileWriter.write(rsStr + "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 存储内容从assets到缓存文件
     * @param context  上下文
     */
    public void saveRsToFileFromAssets(Context context){
        // Copies the environment-specific asset into the cache file. An unreadable asset writes an
        // empty line.
        String content = getJson(context);
        saveRsToFile(content);
    }

    /**
     * Expands $name placeholders from obj into every combination of their values, then resolves
     * each resulting string like getResource(String). A null input returns null.
     */
    @Override
    public List<Object> getResource(String locationString, Object obj) {
        if (locationString == null) {
            return null;
        }
        Set<String> fields = new HashSet<>();
        // Each distinct word after "$" is a placeholder. A HashSet holds them, so their order of
        // expansion is not fixed.
        Matcher matcher = Pattern.compile("\\$(\\w+)").matcher(locationString);

        while (matcher.find()) {
            String match = matcher.group(1);
            fields.add(match);
        }

        // replace locationString
        int level = 0;
        List<List<String>> locationStrings = new ArrayList<>();

        // Level 0 holds only the original string. Each placeholder adds a level built from the one
        // before it.
        locationStrings.add(Collections.singletonList(locationString));

        // With $a giving [1, 2] and $b giving [x], "{..$a..$b..}" becomes two strings, one with 1
        // and x and one with 2 and x.
        for (String field : fields) {
            List<String> values = getProperty(field, obj);

            List<String> result = new ArrayList<>();

            List<String> parents = locationStrings.get(level);

            // A placeholder with an empty value list empties this level, and every later level
            // with it, so the result is an empty list.
            for (String value : values) {
                for (String parent : parents) {
                    result.add(parent.replace("$" + field, value == null ? "null" : value));
                }
            }

            locationStrings.add(result);

            level++;
        }

        List<Object> r = new ArrayList<>();
        // The last level holds the fully substituted strings, or just the original string when
        // there are no placeholders.
        List<String> keys = locationStrings.get(level);

        // Results keep the order of the keys. Unresolvable entries stay as their text, and keys
        // with no match add null.
        for (String key : keys) {
            if (key.trim().startsWith("{") && key.trim().endsWith("}")) {
                ResourceKey ik = ResourceKey.of(key);
                if (ik == null) {
                    r.add(key);
                } else {
                    r.add(getResource(key));
                }
            } else {
                r.add(key);
            }
        }

        return r;

    }

    /**
     * A location key parsed from JSON: "res" names the list, "cons" gives field-to-value
     * conditions, and the optional "property" picks one value from the matched record.
     */
    public static class ResourceKey {
        @JsonProperty("res")
        private String resourceListName;

        @JsonProperty("cons")
        private Map<String, Object> conditions;

        @JsonProperty("property")
        private String property;

        @JsonIgnore
        private List<String> fields;

        @JsonIgnore
        private String vKey;

        /**
         * Returns null when the JSON does not parse into a key or lacks "res" or "cons", and
         * callers then treat the text as a literal.
         */
        public static ResourceKey of(String json) {
            ResourceKey key = JsonUtil.fromJson(json, ResourceKey.class);
            if (key == null
                    || key.getResourceListName() == null
                    || key.getConditions() == null) {
                return null;
            }

            return key;
        }

        public Map<String, Object> getConditions() {
            return conditions;
        }

        /**
         * Condition names are sorted so that keys listing the same conditions in any order share
         * one index. The list is cached on first call and not recomputed after setConditions.
         */
        public List<String> getIndexFields() {
            if (fields == null) {
                fields = new ArrayList<>(conditions.keySet());
                Collections.sort(fields);
            }

            return fields;
        }

        /**
         * For res "gifts" with conditions on type and id this gives "gifts_id_type".
         */
        public String getIndexName() {
            StringBuilder builder = new StringBuilder();
            builder.append(resourceListName);
            for (String field : getIndexFields()) {
                builder.append("_").append(field);
            }
            return builder.toString();
        }

        public String getProperty() {
            return property;
        }

        public String getResourceListName() {
            return resourceListName;
        }

        /**
         * Builds the lookup string from condition values in the sorted field order, so it matches
         * the record keys from buildIndex. It is cached after the first call.
         */
        public String getVKey() {
            if (vKey == null) {
                StringBuilder vKey = new StringBuilder();
                for (String field : getIndexFields()) {
                    vKey.append("_").append(conditions.get(field));
                }

                this.vKey = vKey.toString();
            }

            return vKey;
        }

        public void setConditions(Map<String, Object> conditions) {
            this.conditions = conditions;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setResourceListName(String resourceListName) {
            this.resourceListName = resourceListName;
        }
    }

    /**
     * The JSON shape of both the cache file and the server "data": a locale, a version and lists
     * of records keyed by list name.
     */
    public static class ResourceData {
        private String locale;
        private Long version;
        private Map<String, List<Map<String, Object>>> dataLists;

        public void addAll(ResourceData data) {
            if (this.dataLists == null) {
                // An empty store takes the incoming map object itself rather than copying it.
                this.dataLists = data.getDataLists();
            } else {
                // A list name already present is replaced by the incoming list in full.
                this.dataLists.putAll(data.getDataLists());
            }
            // Version and locale are overwritten even when the incoming document leaves them null.
            this.setVersion(data.getVersion());
            this.setLocale(data.getLocale());
        }

        public Map<String, List<Map<String, Object>>> getDataLists() {
            return dataLists;
        }

        public String getLocale() {
            return locale;
        }

        public List<Map<String, Object>> getResourceValues(String resourceName) {
            if (dataLists == null) {
                return null;
            }
            return this.dataLists.get(resourceName);
        }

        public Long getVersion() {
            return version;
        }

        public void setDataLists(Map<String, List<Map<String, Object>>> rsMap) {
            this.dataLists = rsMap;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setVersion(Long version) {
            this.version = version;
        }

    }

    /**
     * Maps a condition value key such as "_12_a" to its record for one list and one set of
     * condition fields, named as in getIndexName.
     */
    public static class Index extends HashMap<String, Map<String, Object>> {

        private static final long serialVersionUID = -3257535090298314430L;

        private String indexName;

        public Index(String indexName) {
            this.indexName = indexName;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }
    }

    /**
     * Holds a single Long id, the only field MessageDataParse.of would set on it.
     */
    public static class GiftMessage {
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
