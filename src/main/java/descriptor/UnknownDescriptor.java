/*
 * Keeps the raw payload of a descriptor whose tag has no class of its own, so it can still be
 * printed through toString.
 */
package descriptor;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class UnknownDescriptor extends BaseDescriptor {
    private static Logger logger = Logger.getLogger(UnknownDescriptor.class.getName());
    private ByteBuffer data;

    @Override
    public void parse(ByteBuffer bb) throws IOException {
        // The slice starts at bb's position and shares its bytes, and bb's own position does not
        // move; the limit caps the view at getSizeOfInstance() bytes.
        data = (ByteBuffer) ((Buffer) bb.slice()).limit(getSizeOfInstance());
    }

    @Override
    public String toString() {
        return "UnknownDescriptor{" +
                "tag=" + tag +
                ", sizeOfInstance=" + sizeOfInstance +
                ", data=" + data +
                '}';
    }
}
