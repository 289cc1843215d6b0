/*
 * Answers lookups by position into one static list of photos, shared by the whole process.
 */
package photodata;

import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/** The photos picked in the album, in the order they were picked. */
public class PhotoDataSource {
    /**
     * Each getter indexes this list directly, so a position outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    private static final ArrayList<Photo> photos = new ArrayList<>();

    public static int getCount() {
        return photos.size();
    }

    public static String getPath(int position) {
        return photos.get(position).path;
    }

    public static String getType(int position) {
        return photos.get(position).type;
    }

    public static Uri getUri(int position) {
        return photos.get(position).uri;
    }

    public static long getDuration(int position) {
        return photos.get(position).duration;
    }
}
