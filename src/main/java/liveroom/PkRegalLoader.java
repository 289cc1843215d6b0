/*
 * Pages through contribution records for one PK game in one room, twenty per request, and keeps
 * everything received in regals. refresh restarts from offset 0 and loadMore fetches the next
 * page; both are ignored while a request is in flight, and loadMore also stops once hasMore is
 * false. Each response clears loading and notifies the listener, and with status 0 it appends the
 * page and advances offset; any other status shows the server message as a toast.
 */
package liveroom;

import app.net2.ApiUrls;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomPkRegalsParser;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PkRegalLoader {
    private final BaseActivity activity;
    private final PkRegalListener listener;
    private final int pkId;
    private final int roomId;
    /**
     * Starts true so the first loadMore runs; offset counts records received so far and is sent as
     * startIndex.
     */
    private boolean hasMore = true;
    private boolean loading;
    private int offset;
    private final ArrayList<PkRegalDialogBean> regals = new ArrayList<>();

    public PkRegalLoader(BaseActivity activity,
                        PkRegalListener listener,
                        int pkId,
                        int roomId) {
        this.activity = activity;
        this.listener = listener;
        this.pkId = pkId;
        this.roomId = roomId;
    }

    private void onContributeResult(HashMap<Object, Object> map) {
        loading = false;
        // loading is already cleared, so a result dropped for a closing activity does not block
        // later requests.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (listener != null) listener.onResponseReceived();
        if (map == null) {
            return;
        }
        int statusCode = (int) map.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) map.get(ApiUrls.MESSAGE_KEY);
        if (statusCode == 0) {
            List<PkRegalDialogBean> newRegals = (List<PkRegalDialogBean>) map.get("contributeInfos");
            // Clearing only at offset 0 lets refresh replace the list, since refresh resets offset
            // before the request goes out.
            if (offset == 0) this.regals.clear();
            if (newRegals != null && !newRegals.isEmpty()) {
                regals.addAll(newRegals);
                offset += newRegals.size();
            }
            // A full page of 20 means more may exist: 20 records gives true, 7 gives false, and a
            // null list also gives false.
            hasMore = newRegals != null && newRegals.size() >= 20;
            // 0 while more pages remain, 2 once the last page is reached
            if (listener != null) listener.onStateChanged(hasMore ? 0 : 2);
            if (listener != null) listener.onLoadSuccess();
        } else {
            Utils.showToast(message);
        }
    }

    private void requestContributions() {
        if (loading) {
            return;
        }
        loading = true;
        // 0 for the first page, 1 for following pages
        if (listener != null) listener.onStateChanged(offset == 0 ? 0 : 1);
        RequestParams params = new RequestParams();
        // The count of 20 here has to match the 20 in the hasMore check; Locale.US keeps the
        // formatted ids and offset in ASCII digits.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/ygames/pkgame/%d/%d/contribute?startIndex=%d&count=20", pkId, roomId, offset), 1);
        GetRoomPkRegalsParser parser = new GetRoomPkRegalsParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onContributeResult((HashMap<Object, Object>) result);
            }
        });
    }

    /**
     * Returns the loader's own list, so holders of it see later pages and refresh clears as they
     * happen.
     */
    public ArrayList<PkRegalDialogBean> getRegals() {
        return regals;
    }


    public void loadMore() {
        if (!hasMore || loading) {
            return;
        }
        requestContributions();
    }

    public void refresh() {
        if (loading) {
            return;
        }
        offset = 0;
        requestContributions();
    }
}
