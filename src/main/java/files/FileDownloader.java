package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.IntConsumer;

/**
 * Writes a download stream to a file, reporting the percentage written whenever it changes.
 */
public class FileDownloader {

    /**
     * total is the expected length in bytes; with 0 or less no progress is reported. On an error
     * the partial file is deleted and the error is thrown.
     */
    public static void writeToFile(InputStream in, File file, long total, IntConsumer progress) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != last) {
                        last = percent;
                        progress.accept(percent);
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }
}
