package rendering;

import java.nio.ByteBuffer;

/**
 * The frames of one played stream that the app renders itself: the newest frame is kept as a copy
 * while the channel runs.
 */
public class RenderChannel {
    private String channelId;
    private boolean running;
    private final TransformHelper frame = new TransformHelper();

    public synchronized void start(String channelId) {
        this.channelId = channelId;
        running = true;
    }

    public synchronized void stop() {
        running = false;
        frame.byteBuffers = null;
    }

    public String getChannelId() {
        return channelId;
    }

    /** Copies the frame, as the sender reuses its buffers. */
    public synchronized void renderFrame(TransformHelper src) {
        if (!running || src.byteBuffers == null) {
            return;
        }
        ByteBuffer[] copies = new ByteBuffer[src.byteBuffers.length];
        for (int i = 0; i < copies.length; i++) {
            ByteBuffer b = src.byteBuffers[i];
            if (b == null) {
                continue;
            }
            ByteBuffer dup = b.duplicate();
            dup.rewind();
            ByteBuffer copy = ByteBuffer.allocateDirect(dup.remaining());
            copy.put(dup);
            copy.flip();
            copies[i] = copy;
        }
        frame.width = src.width;
        frame.height = src.height;
        frame.strides = src.strides == null ? null : src.strides.clone();
        frame.byteBuffers = copies;
    }

    /** The newest frame, or one without planes before the first. */
    public synchronized TransformHelper getTransformHelper() {
        TransformHelper snapshot = new TransformHelper();
        snapshot.width = frame.width;
        snapshot.height = frame.height;
        snapshot.strides = frame.strides;
        snapshot.byteBuffers = frame.byteBuffers;
        return snapshot;
    }
}
