/*
 * Collects what one request sends: named params, file parts kept in the order they were added, and
 * an optional raw JSON body that BaseHttpRequest uses as the base object for encrypted requests.
 */
package com.alsania.basehttp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RequestParams {
    /**
     * A repeated key replaces the earlier value. Null keys or values are stored here but skipped
     * when request bodies are built.
     */
    private HashMap<String, Object> params = null;
    private LinkedList<FilePart> files = null;
    private String jsonBody = null;

    public RequestParams() {
        params = new HashMap<String, Object>();
        files = new LinkedList<FilePart>();
    }

    /**
     * fileName is sent as the upload's file name in form requests. filePath must name an existing,
     * non-empty file or the part is dropped, or for encrypted requests the whole body is dropped.
     */
    public static class FilePart {
        public String fieldName;
        public String fileName;
        public String filePath;
        public String contentType;
    }

    public void addFile(String fieldName, String fileName, String filePath, String contentType) {
        FilePart filePart = new FilePart();
        filePart.fieldName = fieldName;
        filePart.fileName = fileName;
        filePart.filePath = filePath;
        filePart.contentType = contentType;

        this.files.add(filePart);
    }

    public void putInt(String key, int value) {
        this.params.put(key, Integer.valueOf(value));
    }

    public void putObject(String key, Object value) {
        this.params.put(key, value);
    }

    public void putString(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * Returns the live list, not a copy, so changes by the caller alter the request.
     */
    public List<FilePart> getFiles() {
        return this.files;
    }

    public HashMap<String, Object> getParams() {
        return this.params;
    }

    public String getJsonBody() {
        return this.jsonBody;
    }

    /**
     * Must hold a JSON object; anything else makes the encrypted body build fail.
     */
    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }
}
