/*
 * Declares three ways to put an image URI into an ImageView: plain, with rounded corners, or
 * circular.
 */
package app.image2;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader2 {

    void load(Context context, Uri url, ImageView imgView);

    void loadRounded(Context context, Uri url, ImageView imgView);

    void loadCircle(Context context, Uri url, ImageView imgView);

}
