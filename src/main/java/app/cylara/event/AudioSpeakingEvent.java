package app.cylara.event;

import java.io.Serializable;

public class AudioSpeakingEvent implements Serializable {
}
