/*
 * Lets the user submit new announcement text for one army group, with the group id from the
 * armyGroupId intent extra and the user id from the stored login info. The confirm button rejects
 * empty text and otherwise calls onSubmitToServer, which sends the text, group id and uid through
 * putJson; the response reaches onSetAnnouncementFinished through onSetArmyAnnouncement. isSubmit
 * is set when a request goes out and cleared when its result arrives, so repeated taps in between
 * send nothing more.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyAnnouncementParser;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

/**
 * 军团公告
 */
public class ArmyAnnouncementActivity extends BaseActivity implements View.OnClickListener{

    private EditText announcementEditText;
    private Button btn_confrim;  // 提交
    private TextView backView;

    private boolean isSubmit;  // 避免重复提交
    private int armyGroupId;
    private String armyAnnouncement;
    private int uid;
    private LoginResultInfo loginInfo;

    /**
     * Passes each message's what, obj and arg1 on to refresh, which is empty in this class.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (ArmyAnnouncementActivity.this.handler == null) {
                return;
            }
            int what = message.what;
            refresh(what, message.obj, message.arg1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_army_announcement);
        isSubmit = false;
        init();
    }

    @Override
    public void init() {
        // A missing extra reads as 0, and in that case the field keeps its default of 0.
        int armyGroupId = this.getIntent().getIntExtra("armyGroupId",0);
        if(armyGroupId != 0){
            this.armyGroupId = armyGroupId;
        }
        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
        uid = loginInfo.getUserId();
        backView = (TextView) findViewById(R.id.textView_army_title_left);
        announcementEditText = (EditText) findViewById(R.id.editText_army_announcement);
        btn_confrim = (Button) findViewById(R.id.button_army_announcement);
        btn_confrim.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView_army_title_left:
                finish();
                break;
            case R.id.button_army_announcement:
                String content = announcementEditText.getText().toString();
                // TextUtils.isEmpty only catches null or zero length, so whitespace-only text
                // counts as content and is sent.
                if (!TextUtils.isEmpty(content)) {
                    armyAnnouncement = content;
                    onSubmitToServer();
                } else {
                    Utils.showToast(this, this.getResources().getString(R.string.army_create_noannount));
                }
                break;
        }
    }

    OnRequestFinishListener onSetArmyAnnouncement = new OnRequestFinishListener() {
        @Override
        public void onRequestFinish(BaseHttpRequest request, Object result) {
            // The result is cast to the map SetArmyAnnouncementParser produces; a null result
            // still reaches onSetAnnouncementFinished, which then only resets the flag and the
            // dialog.
            HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
            onSetAnnouncementFinished(hashMap);
        }
    };

    private void onSetAnnouncementFinished(HashMap<Object, Object> hashMap){
        // Cleared first so that a failed or null response still allows another submission.
        isSubmit = false;
        Utils.dismissProgressDialog(this);
        if (hashMap != null) {
            int status_code = (int) hashMap.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
            if (status_code == ApiUrls.SUCCESS_CODE) {
                Utils.showToast(this, this.getResources().getString(R.string.army_team_update_success_tip));
                // On success the input is emptied and the screen closes; on failure the server
                // message is shown and the text stays for another try.
                announcementEditText.setText("");
                finish();
            } else {
                Utils.showToast(this, msg);
            }
        }
    }

    private void onSubmitToServer() {
        // Ignored while a previous request is still waiting for its result.
        if (!isSubmit) {
            isSubmit = true;
            Utils.showProgressDialog(this);
            RequestParams params = new RequestParams();
            params.putString("armyAnnouncement",armyAnnouncement);
            params.putInt("armyGroupId",armyGroupId);
            params.putInt("uid",uid);
            String url = ApiConfig.getInstance().buildUrl("armyservice/armygroupinfo/updateCustArmyGroupInfoAnnouncement.do");
            SetArmyAnnouncementParser mSetAnnouncementParser = new SetArmyAnnouncementParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, mSetAnnouncementParser, this);
            request.putJson(onSetArmyAnnouncement);
        }
    }

    @Override
    public void refresh(Object... obj) {      }
}
