/*
 * Copies a ShareData into a ShareContent and hands it to a LoginDelegate for sharing, doing
 * nothing when either input is null.
 */
package app.util2;

import android.text.TextUtils;

import com.alsania.domain.ShareData;

import java.io.File;

import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;

import app.share.model.ShareContent;

public class ShareUtil {

    public static void share(ShareData data, LoginDelegate loginDelegate, int type, int flag, StatusListener sListener){
        if(data!=null && loginDelegate!=null){

            loginDelegate.setType(type);
            ShareContent sContent = new ShareContent();
            // The local image path is passed only when it is non-empty and names an existing file,
            // whereas the image URL is copied regardless.
            if(!TextUtils.isEmpty(data.imagePath) && new File(data.imagePath).exists()){
                sContent.setImagePath(data.imagePath);
            }
            sContent.setTitle(data.title);
            sContent.setContent(data.content);
            sContent.setHyperLink(data.hyperLink);
            sContent.setImageUrl(data.imageUrl);

            // The listener is set before share is called, so it is registered before sharing
            // starts.
            loginDelegate.setStatusListener(sListener);

            loginDelegate.share(sContent, flag);

        }
    }
}
