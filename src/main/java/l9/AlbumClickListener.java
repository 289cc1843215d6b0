package l9;

import com.alsania.domain.PhotoInfo;

/**
 * A tap on an album photo, with its index in the album.
 */
public interface AlbumClickListener {
    void onPhotoClick(int position, PhotoInfo photo);
}
