/*
 * Wraps a string as an OkHttp request body typed as UTF-8 plain text; the text is kept for
 * content() and written unchanged to the sink on every write.
 */
package http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A request body of already encrypted text (netutil.CryptoUtils); content() gives that text. */
public class EncryptedBody extends RequestBody {

    private static final MediaType TYPE = MediaType.parse("text/plain;charset=UTF-8");

    private final String content;

    public EncryptedBody(String content) {
        this.content = content;
    }

    public String content() {
        return content;
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // No length is declared, so OkHttp keeps RequestBody's default of -1 (unknown length).
        sink.writeUtf8(content);
    }
}
