package audioevent;

import java.io.Serializable;

public class AudioRoomZegoEvent implements Serializable {
}
