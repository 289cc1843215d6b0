package app.gift;

import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util2.AppPrefs;

/**
 * The newbie chests of the room's chest dialog: the list, the chest now counting down, and the
 * open request, after which the list is reloaded and the one who loaded it told again.
 */
public class ChestController {

    private final AudioShowActivity activity;
    private final ArrayList<NewbieChestBean> chestList = new ArrayList<>();
    private Runnable onLoaded;

    public ChestController(AudioShowActivity activity) {
        this.activity = activity;
    }

    public ArrayList<NewbieChestBean> getChestList() {
        return chestList;
    }

    /** The first chest not yet opened (status 2 is opened), or null when all are. */
    public NewbieChestBean getCurrentChest() {
        for (NewbieChestBean chest : chestList) {
            if (chest.getChestStatus() != 2) {
                return chest;
            }
        }
        return null;
    }

    /** What the chest dialog's views report with their stats: the current chest. */
    public Object getStatsParam() {
        return getCurrentChest();
    }

    public void sendOpenChest(int roomId, int chestId, int status) {
        int uid = AppPrefs.loadLoginInfo(activity).getUserId();
        String path = String.format(Locale.US, ApiUrls.UPDATE_CHEST_STATUS_PATH, uid, chestId, status, roomId);
        HttpClient.get(path, new HashMap<>(), activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                    return;
                }
                loadChests(roomId, onLoaded);
            }
        });
    }

    /** Loads the room's chests, then runs onLoaded (again after each chest opened). */
    public void loadChests(int roomId, Runnable onLoaded) {
        this.onLoaded = onLoaded;
        HttpClient.get(String.format(Locale.US, ApiUrls.GET_CHEST_LIST_PATH, roomId), new HashMap<>(), activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (code != 0) {
                    return;
                }
                chestList.clear();
                chestList.addAll(response.getList(NewbieChestBean.class, "chestList"));
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        });
    }
}
