/*
 * Shows a user's profile card, fills it from the server and sends taps on its rows and buttons to
 * other screens. onCreate reads the arguments, any saved profile and the stored login; initViews
 * then calls loadProfile, whose response replaces userPageInfo and redraws the views through
 * refreshUserView. EventBus events and some activity results call reloadUserInfo, which reads the
 * login again, points userId at the logged-in user and repeats the load. The go-live button runs
 * onGoLiveCheck, which goes through the anchor status check, then to either the camera and
 * microphone permission request or the authentication page. Most handlers read the shared
 * userPageInfo and loginResult.
 */
package app.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import app.analytics.AnalyticsHelper
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.army.BindingFragment
import app.army.SettingsFragment
import app.chat.ChatLauncher
import app.databinding.ProfileBinding
import app.event.CardEvent
import app.event.MessageStateEvent
import app.network.HttpClient
import app.net2.ApiUrls
import app.net2.JsonParser
import app.permission.PermissionCallback
import app.permission.PermissionManager
import app.permission.PermissionSettingsNavigator
import app.tracking.TrackAction
import app.util.AppConstants
import app.util.ImageLoader2
import app.util.LakalaPay
import app.util2.AccountUpdater
import app.util2.AppPrefs
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.hilive.live.R
import com.luck.picture.lib.permissions.PermissionUtil
import com.alsania.domain.LoginResultInfo
import com.alsania.domain.UserPageInfo
import com.alsania.show.bean.PropShallBean
import com.alsania.ui.AnchorCoverActivity
import com.alsania.ui.ChatMenuActivity
import com.alsania.ui.EditProfileActivity
import com.alsania.ui.FragmentContainerActivity
import com.alsania.ui.FriendActivity
import com.alsania.ui.HomeActivity
import com.alsania.ui.HtmlDisplayActivity
import com.alsania.ui.HtmlDisplaySingleTopActivity
import com.alsania.ui.LiveIncomeActivity
import com.alsania.ui.LuckNumMoreActivity
import com.alsania.ui.ManageMoreActivity
import com.alsania.ui.login.LoginListDialogActivity
import com.alsania.ui.show.RoomEntryHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileFragment : BindingFragment<ViewDataBinding>() {

    private val mActivity get() = requireActivity()

    companion object {
        // Packs the arguments that onCreate reads back: the user id under "id", the from value
        // under "tab", and the isTab flag.
        @JvmStatic
        fun newInstance(id: Int, from: Int, isTab: Boolean): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            args.putInt("id", id)
            args.putInt("tab", from)
            args.putBoolean("isTab", isTab)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Login info read from AppPrefs; handlers compare userId with its user id to tell the user's
     * own page from another user's. Those handlers use !! on it, so it must be non-null when they
     * run.
     */
    private var loginResult: LoginResultInfo? = null
    /**
     * Latest profile from the server. It is null until loadProfile succeeds or onCreate restores
     * it from saved state, and the handlers that need it return early while it is null.
     */
    private var userPageInfo: UserPageInfo? = null
    private var propList: ArrayList<PropShallBean>? = null
    private var userId = 0
    private var tab = 0
    private var isTab = false
    private var vipStatus = 0
    private var supportedShowTypes: List<Int>? = null
    private var permissionHelper: PermissionManager? = null
    /**
     * Lazily inflated on first access, which createContentView triggers through initListener
     * before it returns the root view.
     */
    private val binding by lazy { ProfileBinding.inflate(layoutInflater) }
    /**
     * mobileStatus, mobile, vipStatus, vUrl and supportedShowTypes are copied from each successful
     * profile response in loadProfile.
     */
    private var mobileStatus: String = ""
    private var mobile: String = ""
    private var vUrl: String? = ""

    private fun onEmptyClick(view: View?) {
        //暂无功能
    }

    private fun onMessageClick(view: View?) {
        LakalaPay.pay2(
            mActivity,
            666
        )
    }

    private fun onLiveClick(view: View?) {
        if (LoginListDialogActivity.startActivity(activity)) {
            return
        }
        ChatLauncher.getInstance().launch(
            requireActivity(), 1,
            AppPrefs.getLoginInfo().getShowid()
        )
    }

    private fun onEditProfileClick(view: View?) {
        if (userPageInfo == null) {
            return
        }
        // Returns on a second tap that comes too soon. Most navigation handlers here share this
        // guard, so one double tap opens one screen.
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent(mActivity, EditProfileActivity::class.java)
        mActivity.startActivityForResult(
            intent,
            666
        )
    }

    private fun onFragmentContainerClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent()
        intent.setClass(
            mActivity,
            FragmentContainerActivity::class.java
        )
        // FragmentContainerActivity gets the class name of the fragment to host through the
        // "className" extra.
        intent.putExtra("className", SettingsFragment::class.java.name)
        mActivity.startActivityForResult(
            intent,
            666
        )
    }

    private fun onCopyIdClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        // Copies the text as shown, including the "ID:  " prefix that refreshUserView writes.
        ClipboardUtils.copyText(binding.idText.getText().toString())
        ToastUtils.showShort(R.string.copy_success)
    }

    private fun onFollowersClick(view: View?) {
        showFollowers()
    }

    private fun onFollowersClickAlt(view: View?) {
        showFollowers()
    }

    private fun onFollowingsClick(view: View?) {
        showFollowings()
    }

    private fun onFollowingsClickAlt(view: View?) {
        showFollowings()
    }

    /**
     * Picks the H5 page and auth type from the requested mode. Type 1 opens the real-name page
     * with auth type 1, type 2 opens the face-check page with auth type 11, and any other value
     * leaves the url empty and the auth type at 1.
     */
    private fun startAuthentication(type: Int) {
        var url = ""
        var auth_type = 1
        when (type) {
            1 -> {
                url = AppConstants.getConstantValue("h5.anchor.realname")
            }

            2 -> {
                auth_type = 11
                url = AppConstants.getConstantValue("h5.anchor.facecheck")
            }
        }
        val intent = Intent(mActivity, HtmlDisplaySingleTopActivity::class.java)
        intent.putExtra("title", getString(R.string.user_anchor_authentication))
        intent.putExtra("type", auth_type)
        intent.putExtra("displayTitle", false)
        intent.putExtra("url", url)
        mActivity.startActivityForResult(
            intent,
            666
        )
    }

    private fun checkLivePermission(isVoice: Boolean) {
        // The PermissionManager is created on first use and kept, so onRequestPermissionsResult
        // can pass results to the same instance that made the request.
        if (permissionHelper == null) {
            permissionHelper = PermissionManager(mActivity)
        }
        // The explanation tip appears only while camera or audio is not yet granted. The request
        // below runs either way, and its callback decides what happens next.
        if (!PermissionUtil.hasPermissions(
                mActivity,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            permissionHelper!!.showPermissionTip(
                mActivity,
                getHostActivity().getString(R.string.carmer_permission_title),
                getHostActivity().getString(R.string.carmer_permission_text)
            )
        }
        permissionHelper!!.requestFromFragment(
            this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ),
            object : PermissionCallback {
                override fun onGranted() {
                    //授权成功
                    if (!permissionHelper!!.isCameraAvailable()) {
                        com.alsania.utils.Utils.showToast(getString(R.string.video_check_str))
                        return
                    }
                    if (!permissionHelper!!.isMicrophoneBusy()) {
                        com.alsania.utils.Utils.showToast(getString(R.string.audio_check_str))
                        return
                    }
                    // Opens the push stream for the profile's room with mode 2 when isVoice is
                    // true, otherwise mode 1. userPageInfo is read with !!, so it must be non-null
                    // by the time the grant arrives.
                    RoomEntryHelper.startPushStreamForRoom(
                        getHostActivity(),
                        userPageInfo!!.getRoomid(),
                        666,
                        if (isVoice) 2 else 1
                    )
                }

                override fun onDenied(permission: String) {
                    // Any refused permission opens a dialog that points to the system settings,
                    // with the live note text and the refused permission name.
                    val getNoteResId: Int = R.string.permission_failed_live_note
                    val permissionSettingsNavigator = PermissionSettingsNavigator(
                        getHostActivity()
                    )
                    permissionSettingsNavigator.showSettingsDialog(
                        getString(getNoteResId),
                        permission
                    )
                }
            })
    }

    private fun startLive() {
        // Going live without a usable anchor status always leads to the real-name authentication
        // page (type 1).
        startAuthentication(1)
    }

    private fun showFollowings() {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent(mActivity, FriendActivity::class.java)
        intent.putExtra("fuid", userId)
        intent.putExtra("tab", 2)
        // "isMe" tells FriendActivity whether the list belongs to the logged-in user. Tab 2 opens
        // the followings list here and tab 1 the followers list below.
        intent.putExtra("isMe", userId == loginResult!!.getUserId())
        startActivityForResult(
            intent,
            888
        )
    }

    private fun showFollowers() {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        AnalyticsHelper.trackFollowers(userId)
        val intent = Intent(mActivity, FriendActivity::class.java)
        intent.putExtra("fuid", userId)
        intent.putExtra("tab", 1)
        intent.putExtra("isMe", userId == loginResult!!.getUserId())
        startActivityForResult(
            intent,
            888
        )
    }

    /**
     * Anchors with a room id above 0 first go through the server status check. Everyone else goes
     * straight to authentication. For example, is_anchor 1 with roomid 0 still takes the startLive
     * path.
     */
    private fun onGoLiveCheck() {
        if (userPageInfo == null) {
            return
        }
        if (userPageInfo!!.getIs_anchor() == 1 && userPageInfo!!.getRoomid() > 0) {
            // A passing status goes to the permission flow with isVoice true. A failing one asks
            // whether to authenticate, and only the positive answer (result true) calls startLive.
            checkAnchorStatus { pass ->
                if (pass) {
                    checkLivePermission(true)
                } else run {
                    val message = StringUtils.getString(R.string.anchor_authentication_tip)
                    val negativeText = getString(R.string.negative)
                    val negativeColor = getResources().getColor(R.color.GrayColor)
                    val positiveText = getString(R.string.positive)
                    val positiveColor = getResources().getColor(
                        R.color.ThemeColor
                    )

                    com.alsania.utils.Utils.showDialog(mActivity, null,
                        message, negativeText, negativeColor,
                        positiveText, positiveColor, { result -> if (result) startLive() }, false
                    )
                }
            }
        } else {
            startLive()
        }
    }

    /**
     * For anchors, online == 1 shows go_live_str and any other value shows living_str. Non-anchors
     * always see go_live_str.
     */
    private fun updateLiveButton() {
        if (userPageInfo == null) {
            return
        }
        if (userPageInfo!!.getIs_anchor() == 1) {
            //主播
            if (userPageInfo!!.getOnline() == 1) {
                binding.goLiveButton.setText(getResources().getString(R.string.go_live_str))
            } else {
                binding.goLiveButton.setText(getResources().getString(R.string.living_str))
            }
        } else {
            //非主播
            binding.goLiveButton.setText(getResources().getString(R.string.go_live_str))
        }
    }

    private fun refreshUserView() {
        if (userPageInfo == null) {
            return
        }
        updateLiveButton()
        // On the tab (the user's own page), the stored login info is rewritten with the name,
        // intro and avatar from the server profile, so later readers of AppPrefs see the updated
        // values; a card of another user leaves it.
        if (isTab) {
            val info = AppPrefs.getLoginInfo()
            info.setUserName(userPageInfo!!.getUsername())
            info.setIntro(userPageInfo!!.getIntro())
            info.setAvatar(userPageInfo!!.getAvatar())
            AppPrefs.saveLoginInfo(mActivity, info)
        }
        binding.nicknameText.setText(userPageInfo!!.getUsername())
        // The card shows the referee_showid value, not the numeric userId.
        binding.idText.setText("ID:  " + userPageInfo!!.getReferee_showid())
        ImageLoader2.loadCircleImage(
            mActivity,
            userPageInfo!!.getAvatar(),
            R.drawable.icon_avator_backet_user_header,
            R.drawable.icon_avator_backet_user_header,
            binding.avatarView
        )
        // The counts go through formatCount, so large numbers are shortened with the wan_str
        // suffix.
        binding.followingsCountText.setText(formatCount(userPageInfo!!.getFollowings()))
        binding.followersCountText.setText(formatCount(userPageInfo!!.getFollowers()))

        // Gender 1 shows the boy icon, and every other value, 0 included, shows the girl icon.
        if (userPageInfo!!.getGender() == 1) {
            binding.genderIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_gender_boy))
        } else {
            binding.genderIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_gender_girl))
        }

        ImageLoader2.loadImage(
            userPageInfo!!.getShall_credit(), binding.creditIcon
        )

        binding.diamondText.setText(userPageInfo!!.getDiamond().toString() + "")
        binding.moneyText.setText(userPageInfo!!.getMoney().toString() + "")

        // Only anchors see the authentication/cover row, which opens AnchorCoverActivity when
        // tapped.
        if (userPageInfo!!.getIs_anchor() == 1) {
            //主播
            binding.llCardOwnAuthentication.visibility = View.VISIBLE
        } else {
            //非主播
            binding.llCardOwnAuthentication.visibility = View.GONE
        }
    }

    //获取是否能开播
    private fun checkAnchorStatus(block: (pass: Boolean) -> Unit) {
        // The status request sends no parameters and calls block exactly once from onResponse. It
        // passes true only for code 0 with checkStatus 0 or 1. Any other status, and any non-zero
        // code, gives false.
        val params: Map<String?, Any?> = emptyMap()

        HttpClient.get("v2/users/anchorCheckStatus", params)
            .enqueue(object : ResponseCallback() {
                override fun onResponse(code: Int, message: String?, baseResp: ApiResponse) {
                    var canLive = false
                    if (code == 0) {
                        val checkStatus = baseResp.getInt("checkStatus")
                        if (checkStatus == 1 || checkStatus == 0) {
                            canLive = true
                        }
                    }
                    block(canLive)
                }
            })
    }

    /**
     * Shortens a count for display. 9999 stays "9999". 12345 becomes 1.2345, times 10 rounds to
     * 12, over 10 gives 1.2, so "1.2" plus wan_str. 250000 uses integer division to give "25" plus
     * wan_str. Any value of 99999999 or more shows the one_hundred_million string.
     */
    private fun formatCount(num: Int): String {
        val show_num: String
        if (num <= 9999) {
            show_num = "" + num
        } else if (num < 100000) {
            val big = num.toFloat() / 10000
            show_num = "" + Math.round(big * 10f) / 10f + StringUtils.getString(R.string.wan_str)
        } else if (num < 99999999) {
            val big = num / 10000
            show_num = big.toString() + StringUtils.getString(R.string.wan_str)
        } else {
            show_num = getString(R.string.one_hundred_million)
        }
        return show_num
    }

    private fun loadProfile() {
        // Asks for the profile of userId under "fuid". After reloadUserInfo this is the logged-in
        // user, not the id the fragment was created with.
        val params: Map<String?, Any?> = mapOf("fuid" to userId)

        HttpClient.post(ApiUrls.USER_DETAIL_INFO_PATH, params)
            .enqueue(object : ResponseCallback() {
                override fun onResponse(code: Int, message: String, baseResp: ApiResponse) {
                    if (code == ApiUrls.SUCCESS_CODE) {
                        val userInfoMap: Map<*, *> =
                            JsonParser.parseGetProfileResult(baseResp.data)

                        val userPageInfoTmp: UserPageInfo? =
                            userInfoMap.get("user") as UserPageInfo?
                        if (userPageInfoTmp != null) {
                            // Gifts, affinity, beauty and wealth data from the previous profile
                            // carry over into the new one, so a refresh keeps them when they are
                            // not part of this response.
                            if (userPageInfo != null) {
                                userPageInfoTmp.setGifts_list(userPageInfo!!.getGifts_list())
                                userPageInfoTmp.setAffinity_info(userPageInfo!!.getAffinity_info())
                                userPageInfoTmp.setBeauty_info(userPageInfo!!.getBeauty_info())
                                userPageInfoTmp.setWealth_info(userPageInfo!!.getWealth_info())
                            }

                            // These casts assume the parsed map holds each key with the expected
                            // type. A missing "mobilestatus", "mobile", "nationCode" or
                            // "vip_status" would make its non-null cast throw.
                            mobileStatus = userInfoMap.get("mobilestatus") as String
                            mobile = userInfoMap.get("mobile") as String
                            val nation_code = userInfoMap.get("nationCode") as Int
                            vipStatus = userInfoMap.get("vip_status") as Int
                            vUrl = userInfoMap.get("v_url") as String?
                            supportedShowTypes = userInfoMap.get("supportedShowTypes") as List<Int>?

                            userPageInfo = userPageInfoTmp

                            // The new profile is assigned before the redraw, because
                            // refreshUserView and updateLiveButton read the field, not the local
                            // copy.
                            refreshUserView()

                            // On the own-profile tab, the new profile is also written to the local
                            // account through AccountUpdater.
                            if (isTab) {
                                AccountUpdater.updateLocalAccount(userPageInfoTmp)
                            }
                        }
                    } else {
                        // On a non-success code, the server message is shown and the old profile
                        // and views stay as they were.
                        ToastUtils.showLong(message)
                    }
                }
            })
    }

    private fun onCarClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent(mActivity, HtmlDisplayActivity::class.java)
        intent.putExtra("title", StringUtils.getString(R.string.car))
        intent.putExtra("type", 2)
        val url = AppConstants.getVehicleH5Url(true)
        if (!TextUtils.isEmpty(url)) {
            var separator = "?"
            if (url.contains("?")) {
                separator = "&"
            }
            intent.putExtra("url", com.alsania.utils.Utils.formatUrl(url + separator + "uid=" + userId))
            intent.putExtra("displayTitle", false)
            mActivity.startActivityForResult(
                intent,
                777
            )
        }
    }

    private fun onChatMenuClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }

        val intent = Intent(mActivity, ChatMenuActivity::class.java)
        mActivity.startActivity(intent)
    }


    private fun onMallClick(view: View?) {
        val intent = Intent(mActivity, HtmlDisplayActivity::class.java)
        intent.putExtra("title", getResources().getText(R.string.custom_h5_mall))
        intent.putExtra("url", AppConstants.getHiliveMallH5Url())
        intent.putExtra("displayTitle", false)
        startActivity(intent)
        // Opening the mall clears its red dot and saves the false flag for this user. When the
        // host is HomeActivity, its message badges are recounted as well. UPDATE_MALL_MSG in
        // onEvent does the opposite.
        binding.mallRedDot.visibility = View.GONE
        AppPrefs.saveMsgRelevant(false, loginResult!!.getUserId())
        val activity = mActivity
        if (activity is HomeActivity) {
            (activity as HomeActivity).refreshMessageBadges()
        }
        AnalyticsHelper.track(TrackAction.Mall)
    }

    private fun onCoverClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        mActivity.startActivity(Intent(mActivity, AnchorCoverActivity::class.java))
    }

    private fun onManageClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent(mActivity, ManageMoreActivity::class.java)
        val b = Bundle()
        // ManageMoreActivity gets an empty list when propList is null, so the "list" extra is
        // always there.
        b.putSerializable("list", propList ?: ArrayList<PropShallBean>())
        b.putInt("id", userId)
        intent.putExtras(b)

        // Another user's page opens the screen without waiting for a result. The user's own page
        // uses request code 777, so changes there can come back as a result.
        if (userId != loginResult!!.getUserId()) {
            mActivity.startActivity(intent)
        } else {
            mActivity.startActivityForResult(
                intent,
                777
            )
        }
    }

    private fun onAudienceWandClick(view: View?) {
        val url = AppConstants.getGuardMyConfigH5Url()
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(mActivity, HtmlDisplayActivity::class.java)
            intent.putExtra("title", StringUtils.getString(R.string.audience_list_tab_wand))
            var separator = '&'
            if (!url.contains("?")) {
                separator = '?'
            }
            // The uid in the URL is the viewed user's id for another user's page, and 0 for the
            // user's own page.
            val userIdRaw = if (userId != loginResult!!.getUserId()) "uid=" + userId else "uid=0"
            intent.putExtra(
                "url",
                com.alsania.utils.Utils.formatUrl(
                    StringBuilder(url).append(separator).append(userIdRaw).toString()
                )
            )
            intent.putExtra("displayTitle", false)
            intent.putExtra("type", 2)
            if (userId != loginResult!!.getUserId()) {
                mActivity.startActivity(intent)
            } else {
                mActivity.startActivityForResult(
                    intent,
                    777
                )
            }
        }
    }

    private fun onLuckNumClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        val intent = Intent(mActivity, LuckNumMoreActivity::class.java)
        val b = Bundle()
        b.putInt("id", userId)
        intent.putExtras(b)
        if (userId != loginResult!!.getUserId()) {
            mActivity.startActivity(intent)
        } else {
            mActivity.startActivityForResult(
                intent,
                777
            )
        }
    }

    private fun onIncomeClick(view: View?) {
        if (com.alsania.utils.Utils.isFastDoubleClick()) {
            return
        }
        // Anchors with a room id above 0 open the income screen. Everyone else gets a dialog with
        // only a positive button, whose result goes to onIncomeDialogResult.
        if (userPageInfo != null && userPageInfo!!.getIs_anchor() == 1 && userPageInfo!!.getRoomid() > 0) {
            //是主播
            ActivityUtils.startActivity(LiveIncomeActivity::class.java)
        } else {
            com.alsania.utils.Utils.showDialog(mActivity, null,
                StringUtils.getString(R.string.income_not_support), null,
                getResources().getColor(R.color.GrayColor), getString(R.string.positive),
                getResources().getColor(R.color.ThemeColor), { result -> onIncomeDialogResult(result) }, false
            )
        }
    }

    private fun onIncomeDialogResult(result: Boolean) {
    }

    override fun onReady() {
    }

    /**
     * Delivered on the main thread. Account change or add reloads the profile, a recalled message
     * calls onReady, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMessage(event: MessageStateEvent) {
        when (event.getType()) {
            MessageStateEvent.MessageStateEventType.CHANGE_ACCOUNT, MessageStateEvent.MessageStateEventType.ADD_ACCOUNT -> {
                reloadUserInfo()
            }

            MessageStateEvent.MessageStateEventType.RECALLED_MESSAGE -> {
                onReady()
            }

            else -> {}
        }
    }

    /**
     * Reads the login again and makes the logged-in user, or 0 when none is stored, the profile to
     * load, then reloads through initViews.
     */
    fun reloadUserInfo() {
        val loginResult: LoginResultInfo? = AppPrefs.loadLoginInfo(mActivity)
        this.loginResult = loginResult

        userId = if (loginResult != null) (loginResult.getUserId()) else 0
        this.initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 555 reloads only on RESULT_OK, while 666 and 888 reload for any result
        // code. 777 and other codes change nothing here.
        if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            reloadUserInfo()
        } else if (requestCode == 666) {
            reloadUserInfo()
        } else if (requestCode == 888) {
            reloadUserInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the two event handlers run for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this)
        val bundle = getArguments()
        userId = if (bundle != null) (bundle.getInt("id")) else 0
        tab = if (bundle != null) (bundle.getInt("tab")) else 0
        isTab = if (bundle != null) (bundle.getBoolean("isTab", false)) else false

        // Restores a profile stored under "pageInfo", so the card has data before the next load
        // finishes.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("pageInfo")) {
                userPageInfo =
                    (savedInstanceState.getSerializable("pageInfo")) as UserPageInfo?
            }
        }

        loginResult = AppPrefs.loadLoginInfo(mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun setStatusBarTheme() {
        BarUtils.setStatusBarLightMode(mActivity, true);
    }

    override fun initViews() {
        loadProfile()
    }

    override fun createContentView(): View {
        initListener()
        return binding.getRoot()
    }

    private fun initListener() {
        val binding = binding
        // Each view gets one lambda that forwards to its handler. The handlers ignore the view
        // argument.
        binding.hiLiveButton.setOnClickListener({ v -> onEmptyClick(v) })
        binding.messageButton.setOnClickListener({ v -> onMessageClick(v) })
        binding.liveButton.setOnClickListener({ v -> onLiveClick(v) })
        binding.editButton.setOnClickListener({ v -> onEditProfileClick(v) })
        binding.settingButton.setOnClickListener({ v -> onFragmentContainerClick(v) })
        binding.copyIdButton.setOnClickListener({ v -> onCopyIdClick(v) })
        binding.followingsCountText.setOnClickListener({ v -> onFollowersClick(v) })
        binding.followingsLabel.setOnClickListener({ v -> onFollowersClickAlt(v) })
        binding.followersCountText.setOnClickListener({ v -> onFollowingsClick(v) })
        binding.followersLabel.setOnClickListener({ v -> onFollowingsClickAlt(v) })
        binding.carLayout.setOnClickListener({ v -> onCarClick(v) })
        binding.chatMenuLayout.setOnClickListener({ v -> onChatMenuClick(v) })
        binding.mallLayout.setOnClickListener({ v -> onMallClick(v) })
        binding.llCardOwnAuthentication.setOnClickListener({ v -> onCoverClick(v) })
        binding.balanceLayout.setOnClickListener({ v -> onManageClick(v) })
        binding.audienceWandLayout.setOnClickListener({ v -> onAudienceWandClick(v) })
        binding.luckNumLayout.setOnClickListener({ v -> onLuckNumClick(v) })
        binding.incomeLayout.setOnClickListener({ v -> onIncomeClick(v) })
        binding.goLiveButton.setOnClickListener({ v -> onGoLiveButtonClick(v) })
    }

    /**
     * Every go-live tap goes through onGoLiveCheck, which decides between status check,
     * permissions and authentication.
     */
    private fun onGoLiveButtonClick(view: View?) {
        onGoLiveCheck()
    }

    @Subscribe
    fun onEvent(event: CardEvent) {
        when (event.getType()) {
            CardEvent.CardEventType.REFRESH_CARD_DATA -> {
                reloadUserInfo()
            }

            CardEvent.CardEventType.UPDATE_MALL_MSG -> {
                binding.mallRedDot.visibility = View.VISIBLE
                AppPrefs.saveMsgRelevant(true, loginResult!!.getUserId())
                (requireActivity() as? HomeActivity)?.refreshMessageBadges()
            }

            // Once authentication reports a room id, the card marks the user as an anchor with
            // that room. onGoLiveCheck then takes the anchor branch. The event does nothing when
            // args are empty or no profile is loaded.
            CardEvent.CardEventType.START_PUSH_STREAM_AFTER_AUTHENTICATION -> {
                val args = event.getArgs()
                if ((args?.size ?: 0) > 0 && userPageInfo != null) {
                    // The first argument must be an Int room id, otherwise this cast throws.
                    val roomId = args!![0] as Int

                    userPageInfo!!.setIs_anchor(1)
                    userPageInfo!!.setRoomid(roomId!!)

                    onGoLiveCheck()
                }
            }

            else -> {}
        }
    }

    /**
     * Passes permission results on to the PermissionManager, so its callback can run onGranted or
     * onDenied for checkLivePermission's request.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionHelper != null) {
            permissionHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
