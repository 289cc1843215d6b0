/*
 * PkRegalLoader reports responses, paging state and successful loads here.
 */
package liveroom;

public interface PkRegalListener {
    void onLoadSuccess();
    void onStateChanged(int state);
    void onResponseReceived();
}
