/*
 * Parses a descriptor with tag 0x14 whose whole payload is one byte, the profile-level indication
 * index. parse reads that byte at the buffer's position. equals and hashCode depend only on the
 * index, and toString prints it in hex.
 */
package descriptor;

import bytes.TypeReader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * aligned(8) class ProfileLevelIndicationDescriptor
 * extends BaseDescriptor : bit(8) tag=ProfileLevelIndicationIndexDescrTag
 * {
 * bit(8) profileLevelIndicationIndex;
 * }
 */
@Descriptor(tags = {0x14})
public class ProfileLevelIndicationDescriptor extends BaseDescriptor {
    int profileLevelIndicationIndex;

    @Override
    public void parse(ByteBuffer bb) throws IOException {
        profileLevelIndicationIndex = TypeReader.readUInt8(bb);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProfileLevelIndicationDescriptor that = (ProfileLevelIndicationDescriptor) o;

        if (profileLevelIndicationIndex != that.profileLevelIndicationIndex) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The index itself is the hash, so equal descriptors hash alike.
        return profileLevelIndicationIndex;
    }

    @Override
    public String toString() {
        return "ProfileLevelIndicationDescriptor{" +
                "profileLevelIndicationIndex=" + Integer.toHexString(profileLevelIndicationIndex) +
                '}';
    }

}
