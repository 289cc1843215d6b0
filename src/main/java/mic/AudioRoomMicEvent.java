package mic;

import com.alsania.cylara.bean.CylaRaMicGiftBean;

import java.util.List;

/**
 * The users now on the audio room's mic seats, for the gift panel's seat list.
 */
public class AudioRoomMicEvent {
    private final List<CylaRaMicGiftBean> micList;

    public AudioRoomMicEvent(List<CylaRaMicGiftBean> micList) {
        this.micList = micList;
    }

    public List<CylaRaMicGiftBean> getMicList() {
        return micList;
    }
}
