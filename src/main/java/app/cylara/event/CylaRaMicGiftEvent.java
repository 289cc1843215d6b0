package app.cylara.event;

import java.io.Serializable;

public class CylaRaMicGiftEvent implements Serializable {
}
