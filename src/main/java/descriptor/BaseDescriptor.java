package descriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MPEG-4 descriptor: a tag byte and a body of sizeOfInstance bytes; each kind parses its body
 * from the buffer positioned at the body's start.
 */
public abstract class BaseDescriptor {
    protected int tag;
    protected int sizeOfInstance;

    public int getSizeOfInstance() {
        return sizeOfInstance;
    }

    public abstract void parse(ByteBuffer bb) throws IOException;
}
