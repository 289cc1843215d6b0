package com.alsania.basehttp;

/**
 * Receives the parsed answer of a BaseHttpRequest on the handler the request was started with
 * (the main thread unless a caller passes another).
 */
public interface OnRequestFinishListener {
    void onRequestFinish(BaseHttpRequest request, Object result);
}
