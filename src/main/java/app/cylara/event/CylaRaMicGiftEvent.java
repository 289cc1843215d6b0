package app.cylara.event;

import com.alsania.cylara.bean.CylaRaMicGiftBean;

import java.util.List;

import mic.AudioRoomMicEvent;

/**
 * Posted by the mic seat view; subscribers of AudioRoomMicEvent receive it.
 */
public class CylaRaMicGiftEvent extends AudioRoomMicEvent {
    public CylaRaMicGiftEvent(List<CylaRaMicGiftBean> micList) {
        super(micList);
    }
}
