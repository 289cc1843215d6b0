// Stand-in for VasDolly (ChannelReaderUtil): the channel written into the APK's signing block;
// this build writes none, so there is no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
