/*
 * Wraps an HTTP entity so that its content is read through a decoding stream supplied by a
 * subclass in decode. getContent decodes the wrapped entity's stream, and for streaming entities
 * it caches the decoded stream. writeTo copies that stream to the output in 2048-byte chunks and
 * closes it when done.
 */
package app.net2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class ContentDecodingEntity extends HttpEntityWrapper {

    private InputStream cachedContent;

    public ContentDecodingEntity(HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }

    /**
     * Implementations wrap the raw stream; if one throws IOException, getDecodedContent closes the
     * raw stream before rethrowing.
     */
    abstract InputStream decode(InputStream instream) throws IOException;

    private InputStream getDecodedContent() throws IOException {
        InputStream instream = super.wrappedEntity.getContent();
        try {
            return decode(instream);
        } catch (IOException e) {
            instream.close();
            throw e;
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        // A streaming entity can only be read once, so the decoded stream is reused
        if (super.wrappedEntity.isStreaming()) {
            if (this.cachedContent == null) {
                this.cachedContent = getDecodedContent();
            }
            return this.cachedContent;
        } else {
            return getDecodedContent();
        }
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream instream = getContent();
        try {
            // read returns -1 only at end of stream, so each loop writes exactly the l bytes just
            // read.
            byte[] buffer = new byte[2048];
            int l;
            while ((l = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, l);
            }
        } finally {
            instream.close();
        }
    }

}
