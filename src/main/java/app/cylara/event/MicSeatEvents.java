/*
 * Describes one mic seat action of a voice room as an immutable value. Each static method fixes
 * the action word, MicActionDialog posts the chosen value on the EventBus, and toParams turns it
 * into the request parameters. A micIndex of -1 and a null sendId mean that field is left out of
 * the request.
 */
package app.cylara.event;

import java.util.HashMap;

public class MicSeatEvents {
    private final int roomId;
    private final String action;
    /**
     * Seat index, or -1 when the action names no seat. Index 0 is a real seat and is sent, since
     * only negative values are dropped.
     */
    private final int micIndex;
    private final String sendId;

    private MicSeatEvents(int roomId, String action, int micIndex, String sendId) {
        this.roomId = roomId;
        this.action = action;
        this.micIndex = micIndex;
        this.sendId = sendId;
    }

    /**
     * The request parameters of the seat action this event asks for.
     */
    public HashMap<String, Object> toParams() {
        // For example, lockMic(7, 3) gives {roomId=7, action=lock, micIndex=3}, while downMic(7)
        // gives only roomId and action.
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("action", action);
        if (micIndex >= 0) {
            params.put("micIndex", micIndex);
        }
        if (sendId != null) {
            params.put("sendId", sendId);
        }
        return params;
    }

    public static MicSeatEvents upMic(int roomId) {
        return new MicSeatEvents(roomId, "up", -1, null);
    }

    public static MicSeatEvents downMic(int roomId) {
        return new MicSeatEvents(roomId, "down", -1, null);
    }

    public static MicSeatEvents lockMic(int roomId, int micIndex) {
        return new MicSeatEvents(roomId, "lock", micIndex, null);
    }

    public static MicSeatEvents unlockMic(int roomId, int micIndex) {
        return new MicSeatEvents(roomId, "unlock", micIndex, null);
    }

    public static MicSeatEvents confirmEvent(int roomId) {
        return new MicSeatEvents(roomId, "confirm", -1, null);
    }

    public static MicSeatEvents startEvent(int roomId) {
        return new MicSeatEvents(roomId, "start", -1, null);
    }

    public static MicSeatEvents stopEvent(int roomId) {
        return new MicSeatEvents(roomId, "stop", -1, null);
    }

    public static class MicSeatEventFactory {
        /**
         * Unlike upMic, this names the seat to take, so its params carry micIndex as well as the
         * action up.
         */
        public static MicSeatEvents create(int roomId, int micIndex) {
            return new MicSeatEvents(roomId, "up", micIndex, null);
        }

        public static MicSeatEvents acceptInvite(int roomId) {
            return new MicSeatEvents(roomId, "accept", -1, null);
        }

        /**
         * The only action that carries a sendId; a null sendId passed here is dropped from the
         * params like the others.
         */
        public static MicSeatEvents refuseInvite(int roomId, String sendId) {
            return new MicSeatEvents(roomId, "refuse", -1, sendId);
        }
    }
}
