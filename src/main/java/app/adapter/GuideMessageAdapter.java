/*
 * Shows guide messages as rows in a dialog: each row has an icon, the text of the message's first
 * action and a button labelled from that same action. A button tap sends request 10073 for the
 * message, passes its actions to the `ShowselfService` context starting at step 0, and runs the
 * first action unless its type is 3. For types 2 and 3 it also stores the message id for the
 * logged-in user, then either dismisses the dialog or hides the float window depending on the
 * stored count. Tapping a row's text toggles it between 3 and 20 visible lines, and `lastExpanded`
 * is shared across all rows so only one stays expanded.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowselfService;
import com.alsania.view.FloatWindowManager;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.config.ConfigManager;
import app.task.RequestTask;
import app.task.TaskHelper;

import java.util.HashMap;
import java.util.List;

public class GuideMessageAdapter extends BaseAdapter {

    private FloatWindowManager callback;
    private Context context;
    private List<GuideMessageInfo> messages;
    private Dialog dialog;
    /**
     * Shared by every row's listener; it holds the text view that was toggled last, so the next
     * tap on a different row can collapse it.
     */
    private TextView lastExpanded;

    /**
     * Button taps cast `context` to `ShowselfService`, so the context given here must be that
     * service for those taps to work.
     */
    public GuideMessageAdapter(Context context, List<GuideMessageInfo> messages, FloatWindowManager construct, Dialog dialog) {
        this.context = context;
        this.messages = messages;
        this.callback = construct;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (messages != null && messages.size() > 0) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The recycled view is ignored and a fresh row is inflated on every call, so there is no
        // holder and each row always gets new listeners.
        view = View.inflate(context, R.layout.foxdialog_item, null);
        ImageView foxImage = (ImageView) view.findViewById(R.id.iv_message_icon);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_message_content);
        Button theButton = (Button) view.findViewById(R.id.btn_message_action);
        GuideMessageInfo message = messages.get(position);
        ImageLoader2.loadImage(message.getFoximage(), foxImage);
        List<GuideActionInfo> actions = message.getAction_arrays();
        GuideActionInfo action = null;
        // Only the first action is shown; with no actions the text and button keep the layout's
        // defaults.
        if (actions != null && actions.size() > 0) {
            action = actions.get(0);
        }

        if (action != null) {
            tvContent.setText(action.getContent());
            theButton.setText(action.getFirst_button());
        }
        // The text listener gets a null message because its branch only toggles line counts and
        // never reads `message`; the button listener needs the message.
        MessageClickListener messageClickListener = new MessageClickListener(null);
        tvContent.setOnClickListener(messageClickListener);
        messageClickListener = new MessageClickListener(message);
        theButton.setOnClickListener(messageClickListener);
        return view;
    }

    private class MessageClickListener implements View.OnClickListener {

        private GuideMessageInfo message;

        public MessageClickListener(GuideMessageInfo message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves both views, and the clicked view's id chooses the branch.
            int id = v.getId();
            if (id == R.id.btn_message_action) {
                List<GuideActionInfo> actions = message.getAction_arrays();
                HashMap<Object, Object> extra = new HashMap<Object, Object>();

                extra.put("type", 2);
                extra.put("pushid", 0);
                // The message id is stored as a string and must parse as an int, or `parseInt`
                // throws `NumberFormatException`.
                extra.put("foxid", Integer.parseInt(message.getFoxid()));
                RequestTask task = new RequestTask(10073, extra);
                TaskHelper.sendRequest(task, context);
                // The request above is sent even when the message has no actions; everything below
                // runs only when actions exist.
                if (actions != null && actions.size() > 0) {
                    ShowselfService service = (ShowselfService) context;
                    service.setActionInfos(actions);
                    service.setSessionKey(message.getFoxid());
                    service.setGuideManager(callback);
                    // The step is reset to 0 before the first action runs, so the service begins
                    // at the start of this message's action list.
                    service.setActionStep(0);
                    GuideActionInfo actionInfo = actions.get(0);
                    // Action types choose the path, e.g. "1" only executes, "2" executes and then
                    // stores the id, and "3" skips execution but stores the id.
                    int next = Integer.parseInt(actionInfo.getAction_type());
                    if (next != 3) {
                        ((ShowselfService) context).executeAction(actionInfo);
                    }

                    if (next == 2 || next == 3) {
                        ConfigManager cManager = ConfigManager.getInstance();
                        LoginResultInfo loadLoginInfo = AppPrefs.loadLoginInfo(context);
                        // The id is stored per logged-in user, and the count read right after
                        // decides whether the dialog is dismissed (count above 0) or the float
                        // window is hidden.
                        cManager.saveFoxId(message.getFoxid(), loadLoginInfo.getUserId());
                        if (cManager.countFoxIds(loadLoginInfo.getUserId()) > 0) {
                            dialog.dismiss();
                        } else {
                            callback.hide();
                        }
                    }
                }
            } else if (id == R.id.tv_message_content) {
                // collapse the previously expanded message before toggling this one
                if (lastExpanded != null && !lastExpanded.equals(v)) {
                    lastExpanded.setMaxLines(3);
                    lastExpanded.setTag("3");
                }
                TextView content = (TextView) v;
                // The tag holds the current line limit as the string "3" or "20" and must be a
                // numeric string here. A tag of "3" expands the text to 20 lines, and "20"
                // collapses it back to 3.
                Integer maxLines = Integer.parseInt((String) content.getTag());
                if (maxLines != null && maxLines != 3) {
                    content.setMaxLines(3);
                    content.setTag("3");
                } else {
                    content.setMaxLines(20);
                    content.setTag("20");
                }
                // Remembered so the next tap on another row collapses this one first.
                lastExpanded = content;
            }

        }

    }
}
