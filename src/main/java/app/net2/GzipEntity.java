/*
 * Decodes a gzip-compressed HTTP entity by wrapping its stream in GZIPInputStream. It reports no
 * content encoding and a length of -1, meaning unknown, because the content it returns is already
 * decompressed.
 */
package app.net2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipEntity extends ContentDecodingEntity {

    public GzipEntity(HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }

    @Override
    InputStream decode(InputStream instream) throws IOException {
        return new GZIPInputStream(instream);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public long getContentLength() {
        return -1;
    }

}
