/*
 * Writes a file or a whole directory tree into one ZIP archive, recursing through directories and
 * streaming each file through a 1 MiB buffer.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zip(File inputFile, File outputFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(
                new BufferedOutputStream(new FileOutputStream(outputFile), BUFFER));
        try {
            addToZip(inputFile, out, "");
        } finally {
            // The archive stream is closed even when adding fails, which also finishes the ZIP.
            out.close();
        }
    }

    private static void addToZip(File f, ZipOutputStream out, String base) throws IOException {
        // Entry names follow the path below the input, so zipping directory a holding b.txt yields
        // a, separator, b.txt using the platform separator; the top level has no prefix.
        String entryName = base + (base.trim().length() == 0 ? "" : File.separator) + f.getName();
        //如果是目录
        if (f.isDirectory()) {
            // Directories get no entry of their own, so an empty directory is left out.
            for (File file : f.listFiles())
                addToZip(file, out, entryName);
        } else {
            byte data[] = new byte[BUFFER];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f), BUFFER);
            try {
                out.putNextEntry(new ZipEntry(entryName));
                int count;
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
            } finally {
                in.close();
            }
            out.flush();
            out.closeEntry();
        }
    }

    private static final int BUFFER = 1024 * 1024;

}
