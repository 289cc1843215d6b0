package model;

import java.util.ArrayList;

import callback.DataCallback;
import streamer.MixInfo;

/**
 * The settings of a PK to start: the room's stream, the streams to mix with it, the live id, the
 * mixed layout and who is told of the streams.
 */
public class EventListener {
    public String streamId;
    public ArrayList<String> streamIds;
    public String liveId;
    public MixInfo layout;
    public DataCallback listener;
}
