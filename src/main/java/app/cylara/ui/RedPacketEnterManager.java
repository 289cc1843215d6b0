/*
 * Forwards red-packet entry calls to a single RedPacketEnterQueue built in the constructor.
 * showEnter adds a bean to it, updateEnter shows a bean's countdown, attachTo sets its container,
 * stop calls restoreOne and hide releases it.
 */
package app.cylara.ui;

import android.widget.RelativeLayout;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.ui.show.AudioShowActivity;

public class RedPacketEnterManager {
    private final RedPacketEnterQueue view;

    public RedPacketEnterManager(AudioShowActivity activity) {
        view = new RedPacketEnterQueue(activity, 0);
    }

    public void showEnter(GetRedPacketEnterBean bean) {
        view.addBean(bean);
    }

    public void hide() {
        view.release();
    }

    public void stop() {
        view.restoreOne();
    }

    public void attachTo(RelativeLayout layout) {
        view.setContainer(layout);
    }

    public void updateEnter(GetRedPacketEnterBean bean) {
        view.showCountdown(bean);
    }
}
