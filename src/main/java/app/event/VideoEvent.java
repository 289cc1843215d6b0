/*
 * A serializable video event whose type is always set, with other fields filled by the constructor
 * used. One constructor sets a user's id and follow status, and another sets a video's id, praise
 * count and praise state.
 */
package app.event;

import java.io.Serializable;

public class VideoEvent implements Serializable {
    public int type;
    public int uid;
    public int followStatus;
    public int videoId;
    public int praiseCount;
    public int hasPraised;
    public int rid;

    public VideoEvent(int type) {
        this.type = type;
    }

    public VideoEvent(int type, int uid, int followStatus) {
        this.type = type;
        this.uid = uid;
        this.followStatus = followStatus;
    }

    public VideoEvent(int type, int videoId, int praiseCount, int hasPraised) {
        this.type = type;
        this.videoId = videoId;
        // rid takes the same value as videoId, so both hold the video id in these events; the
        // other constructors leave both at 0.
        this.rid = videoId;
        this.praiseCount = praiseCount;
        this.hasPraised = hasPraised;
    }
}
