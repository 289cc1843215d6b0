package model;

import java.util.ArrayList;

import callback.DataCallback;
import streamer.MixInfo;

/**
 * The settings of a PK to start: the room's stream, the streams to mix with it, the live id, the
 * mixed layout and who is told of the streams.
 */
public class EventListener {
    public String roomId;
    public ArrayList<String> streamId;
    public String userId;
    public MixInfo type;
    public DataCallback extra;
}
