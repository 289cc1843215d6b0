package audioevent;

import java.io.Serializable;

public class AudioRoomMuteEvent implements Serializable {
}
