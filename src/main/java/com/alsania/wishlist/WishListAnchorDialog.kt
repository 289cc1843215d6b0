/*
 * Shows a bottom dialog where a host views and edits up to three wish gift slots and sees how many
 * people have helped, reporting every choice back through constructor callbacks. Data flows from
 * wishListData through initWishMap into wishListMap, keyed by slot index 0 to 2, and refreshViews
 * or updateItem draws each entry into the matching frame in itemLayouts. Slot clicks go out
 * through onWishClick, and the caller answers with trySetWish, which checks the gift before
 * updateItem stores and draws it. hasWishList chooses between the open flow and the modify flow,
 * and editing gates which clicks and live updates take effect. The public methods touch lateinit
 * views, so they need onCreate to have run first.
 */
package com.alsania.wishlist

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.utils.Utils
import com.alsania.wishlist.bean.WishListBean
import com.alsania.wishlist.bean.WishListRank
import com.alsania.wishlist.bean.WishListWish
import app.util.ImageLoader2 as ImageLoader
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupBuilder

/**
 * Dialog for the three-slot wish list; wishListData may be null, which is treated like having no
 * wish list.
 */
class WishListAnchorDialog(
    context: Context,
    private var wishListData: WishListBean?,

    // 心愿礼物点击
    private val onWishClick: ((position: Int, wish: WishListWish?) -> Unit)?,
    // 开启/修改心愿单
    private val onConfirm: ((isOpen: Boolean, wishList: List<WishListWish>?, wishListMap: List<WishListWish?>) -> Unit)?,
    // 关闭心愿单
    private val onClose: (() -> Unit)?
) : Dialog(context, R.style.dialog_transparent) {

    /**
     * Maps slot index to the wish in that slot, or null for an empty slot drawn as an add button;
     * initWishMap always creates keys 0, 1 and 2.
     */
    private lateinit var wishListMap: HashMap<Int, WishListWish?>
    /**
     * True only when wishListData holds a non-empty wish list; it picks the modify flow over the
     * open flow.
     */
    private var hasWishList = false
    /**
     * True while slot clicks may change gifts; refreshViews sets it to true whenever no wish list
     * exists.
     */
    private var editing: Boolean = false
    private lateinit var startWishListView: TextView
    private lateinit var editWishListLayout: LinearLayout
    private lateinit var closeWishListView: TextView
    private lateinit var editWishListView: TextView
    private lateinit var helpedLayout: LinearLayout
    private val TAG = "WishListAnchorDialog"
    /**
     * Holds the three slot frames in the same index order as the wishListMap keys; bindViews fills
     * it once.
     */
    private val itemLayouts = mutableListOf<FrameLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_anchor_wish_list)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = SizeUtils.dp2px(328F)
            it.setLayout(width, height)
        }

        // Order matters here: bindViews calls refreshViews, which iterates wishListMap, and
        // bindListeners needs the views that bindViews looks up.
        initWishMap()
        bindViews()
        bindListeners()
    }

    /**
     * 礼物信息转成map方便使用
     */
    private fun initWishMap() {
        wishListMap = HashMap(3)
        wishListMap[0] = null
        wishListMap[1] = null
        wishListMap[2] = null
        wishListData?.wishList?.forEachIndexed { index, wishListWish ->
            wishListMap[index] = wishListWish.copy()
        }
        // Both a null list and an empty list give false here.
        hasWishList = wishListData?.wishList?.isNullOrEmpty() == false
    }

    @SuppressLint("SetTextI18n")
    private fun initHelpList() {
        // INVISIBLE rather than GONE keeps the layout space, so the slots above do not shift.
        helpedLayout.visibility = if (hasWishList.not()) View.INVISIBLE else View.VISIBLE
        if (hasWishList) {
            val helpRv = findViewById<RecyclerView>(R.id.rv_help)
            val helpNumView = findViewById<TextView>(R.id.tv_help_num)
            val joinNum = wishListData?.joinNum ?: 0
            helpNumView.setOnClickListener {
                onHelpNumClick(helpNumView, it)
            }
            if (joinNum <= 0) {
                helpNumView.text = "暂无人助力"
                helpRv.visibility = View.GONE
            } else {
                // For example, 1200 helpers shows "999+人已助力" and 42 shows "42人已助力".
                helpNumView.text = "${if (joinNum > 999) "999+" else "$joinNum"}人已助力"
                helpRv.visibility = View.VISIBLE
                helpRv.adapter = object : BaseQuickAdapter<WishListRank, BaseViewHolder>(
                    R.layout.item_wish_list_help,
                    wishListData?.rankList?.let {
                        // Limits the avatar row to the first five ranked helpers.
                        if (it.size > 5) it.subList(0, 5) else it
                    }
                ) {
                    override fun convert(helper: BaseViewHolder, item: WishListRank) {
                        val imgView: ImageView = helper.getView(R.id.iv_avatar)
                        ImageLoader.loadCircleImage(item.avatar, imgView)
                    }
                }
            }
        }
    }

    private fun onHelpNumClick(view: TextView, it: View) {
        // A new popup is built on every click of the helper count.
        val helpQuickPop = run {
            QuickPopupBuilder.with(this).contentView(R.layout.layout_wish_list_help_hint).build()
        }
        helpQuickPop.setPopupGravityMode(
            BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
        )
        // The hint is placed at the top-right side of the helper count view.
        helpQuickPop.setPopupGravity(Gravity.TOP or Gravity.RIGHT)
        helpQuickPop.setBackgroundColor(0)
        helpQuickPop.showPopupWindow(view)
        // 提示弹窗2秒后自动关闭
        view.postDelayed({
            helpQuickPop.dismiss()
        }, 2000)
    }

    /**
     * 布局查找
     */
    private fun bindViews() {
        startWishListView = findViewById(R.id.tv_start_wish_list)
        editWishListLayout = findViewById(R.id.ll_edit_wish_list)
        closeWishListView = findViewById(R.id.tv_close_wish_list)
        editWishListView = findViewById(R.id.tv_edit_wish_list)
        helpedLayout = findViewById(R.id.ll_helped)
        val fl0 = findViewById<FrameLayout>(R.id.fl_wish_list0)
        val fl1 = findViewById<FrameLayout>(R.id.fl_wish_list1)
        val fl2 = findViewById<FrameLayout>(R.id.fl_wish_list2)
        itemLayouts.addAll(listOf(fl0, fl1, fl2))
        refreshViews()
        initHelpList()
    }

    /**
     * Redraws every slot from wishListMap and returns the dialog to its resting mode. Delete icons
     * are hidden. With an existing list, empty slots are hidden so only set gifts show; without
     * one, empty slots show as add buttons.
     */
    private fun refreshViews() {
        // 刷新心愿内容
        val iterator = wishListMap.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val parentView = itemLayouts[next.key]
            parentView.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.GONE
            if (next.value == null) {
                parentView.findViewById<View>(R.id.ll_add_wish_list).visibility = View.VISIBLE
                parentView.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.GONE
                parentView.visibility = if (hasWishList) View.GONE else View.VISIBLE
            } else {
                parentView.visibility = View.VISIBLE
                parentView.findViewById<View>(R.id.ll_add_wish_list).visibility = View.GONE
                parentView.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.VISIBLE
                ImageLoader.loadImageNoCache(
                    parentView.context, next.value!!.icon,
                    parentView.findViewById<ImageView>(R.id.iv_gift)
                )
                ImageLoader.loadImage(
                    parentView.context, next.value!!.viewUrl,
                    parentView.findViewById<ImageView>(R.id.item_gift_corner_mark)
                )
                parentView.findViewById<TextView>(R.id.tv_gift_name).text = next.value!!.name
                // Progress is a percentage, for example realNum 30 and num 120 gives 0.25 * 100 =
                // 25. A num of 0 gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
                parentView.findViewById<ProgressBar>(R.id.progress_bar).progress =
                    next.value!!.realNum.toDouble().div(next.value!!.num)
                        .times(100).toInt()
                // Builds text such as "30/120" with the achieved count in white and "/num" in the
                // default color.
                SpanUtils.with(parentView.findViewById<TextView>(R.id.tv_progress))
                    .append(next.value!!.realNum.toString())
                    .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                    .append("/${next.value!!.num}")
                    .create()
            }
        }
        editWishListLayout.visibility = View.GONE
        startWishListView.visibility = View.VISIBLE
        // With a list, the button offers modification and editing starts off. Without one, the
        // open button stays disabled until updateItem finds a filled slot, and editing is on so
        // slot clicks are accepted.
        if (hasWishList) {
            startWishListView.isEnabled = true
            startWishListView.text = "修改心愿单"
            editing = false
        } else {
            startWishListView.isEnabled = false
            startWishListView.text = "开启心愿单"
            editing = true
        }
    }

    private fun bindListeners() {
        editWishListView.setOnClickListener { onConfirmClick(it) }
        startWishListView.setOnClickListener { onStartClick(it) }
        closeWishListView.setOnClickListener { onCloseClick(it) }
        // Each listener captures its index, which matches both the itemLayouts position and the
        // wishListMap key.
        itemLayouts.forEachIndexed { index, frameLayout ->
            frameLayout.setOnClickListener { onItemClick(index, it) }
            frameLayout.findViewById<ImageView>(R.id.ic_delete_wish_list)
                .setOnClickListener { onDeleteClick(index, it) }
        }
    }

    /**
     * 修改心愿
     */
    private fun onConfirmClick(v: View) {
        // Sends isOpen true with the wish list from wishListData and the current slot values,
        // nulls included.
        onConfirm?.invoke(true, wishListData?.wishList, wishListMap.values.toList())
    }

    /**
     * 开启心愿单 编辑心愿单
     */
    private fun onStartClick(v: View) {
        // With a list, toggles edit mode. In both directions, updateItem makes every slot visible
        // and shows delete icons on filled ones.
        if (hasWishList) {
            editing = !editing
            startWishListView.visibility = if (editing) View.GONE else View.VISIBLE
            editWishListLayout.visibility = if (editing) View.VISIBLE else View.GONE
            helpedLayout.visibility = if (editing) View.INVISIBLE else View.VISIBLE
            for (entry in wishListMap) {
                updateItem(entry.key, entry.value) // 更新心愿内容
            }
        } else {
            // Without a list, the same button asks the caller to open a new list from the chosen
            // slots.
            onConfirm?.invoke(false, wishListData?.wishList, wishListMap.values.toList())
        }
    }

    private fun onCloseClick(v: View) {
        onClose?.invoke()
    }

    /**
     * 点击单个心愿礼物
     */
    private fun onItemClick(position: Int, v: View) {
        // 设置心愿礼物，点击
        if (hasWishList && editing || !hasWishList) {
            // 添加 修改 点击
            // 心愿单存在且在编辑模式
            // 心愿单不存在
            onWishClick?.invoke(position, wishListMap[position])
        }
    }

    /**
     * 点击删除单个心愿
     */
    private fun onDeleteClick(position: Int, v: View) {
        // 将心愿礼物转成 添加  状态
        // 将 wishListMap 对应位置置空
        // 将对应位置的布局初始化
        wishListMap[position] = null
        // Redraws the slot as an add button and rechecks whether the confirm or open button may
        // stay enabled.
        updateItem(position, null)
    }

    /* -------------------------Dialog操作方法-------------------------*/

    /**
     * 重新设置弹窗
     */
    fun reset() {
        // Drops all data, so the dialog returns to the no-list state: editing is on, all three add
        // slots are shown and the help area is hidden.
        wishListData = null
        initWishMap()
        refreshViews()
        initHelpList()
    }

    /**
     * 修改列表
     */
    fun updateWishList(list: MutableList<WishListWish>?) {
        // 非编辑状态下执行
        if (editing.not()) {
            // Ignored while editing, so slots being edited are not overwritten, and also ignored
            // when wishListData is null.
            wishListData?.let {
                it.wishList = list
                initWishMap()
                refreshViews()
            }
        }
    }

    /**
     * 关联弹窗数据，刷新界面
     *
     * 设置单个心愿 修改心愿数量时 修改成功
     * @return false: 失败
     */
    fun trySetWish(position: Int, wish: WishListWish): Boolean {
        // Accepts a gift for a slot or rejects it with a toast. Adding to an empty slot or
        // swapping in a different id fails if an equal wish already sits in any slot, and
        // otherwise marks the wish newData. Keeping the same id counts as a quantity change.
        val oldWish = wishListMap[position]
        if (oldWish == null) {
            // Duplicate detection relies on WishListWish equality.
            if (wishListMap.values.toList().contains(wish)) {
                Utils.showToast("已有相同心愿礼物，请勿重复添加")
                return false
            }
            // 添加 -> 已存在相同数据时添加失败
            wish.newData = true
        } else {
            // For example, with realNum 8 a new num of 5 is rejected and 8 is accepted; newData is
            // left unchanged.
            if (oldWish.id == wish.id) {
                // 同ID -> 修改数量，目标值不可低于当前的realNum
                if (wish.num < oldWish.realNum) {
                    Utils.showToast("修改失败，目标值不可低于当前心愿进度")
                    return false
                }
            } else {
                if (wishListMap.values.toList().contains(wish)) {
                    Utils.showToast("已有相同心愿礼物，请勿重复添加")
                    return false
                }
                wish.newData = true
            }
        }
        // The passed wish object itself is stored in the slot.
        updateItem(position, wish)
        return true
    }

    /**
     * 更新单个礼物进度
     */
    fun updateWishProgress(position: Int, wish: WishListWish) {
        // 非编辑状态下执行
        if (editing.not()) {
            // This is skipped for empty slots, for a slot holding another gift and while editing,
            // so live updates do not overwrite slots being edited.
            val findWish = wishListMap[position]
            // Only a slot already holding a gift with the same id is updated; the displayed total
            // comes from the incoming wish's num.
            findWish?.let {
                if (it.id != wish.id) return@let
                // Keeps the stored entry in step, so a later confirm or redraw shows the new
                // progress.
                it.realNum = wish.realNum
                val parentView = itemLayouts[position]
                parentView.findViewById<ProgressBar>(R.id.progress_bar).progress =
                    wish.realNum.toDouble().div(wish.num)
                        .times(100).toInt()
                SpanUtils.with(parentView.findViewById<TextView>(R.id.tv_progress))
                    .append(wish.realNum.toString())
                    .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                    .append("/${wish.num}")
                    .create()
            }
        }
    }

    /**
     * 更新Wish以及对应位置的布局
     */
    private fun updateItem(position: Int, wish: WishListWish?) {
        // Stores the wish and redraws only this slot. The slot is made visible even when empty and
        // a list exists, unlike in refreshViews.
        wishListMap[position] = wish
        val parentView = itemLayouts[position]
        parentView.visibility = View.VISIBLE
        if (wish == null) {
            parentView.findViewById<View>(R.id.ll_add_wish_list).visibility = View.VISIBLE
            parentView.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.GONE
            parentView.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.GONE
        } else {
            parentView.findViewById<View>(R.id.ll_add_wish_list).visibility = View.GONE
            parentView.findViewById<View>(R.id.ll_wish_list_detail).visibility = View.VISIBLE
            parentView.findViewById<View>(R.id.ic_delete_wish_list).visibility = View.VISIBLE
            ImageLoader.loadImageNoCache(
                parentView.context, wish.icon,
                parentView.findViewById<ImageView>(R.id.iv_gift)
            )
            ImageLoader.loadImage(
                parentView.context, wish.viewUrl,
                parentView.findViewById<ImageView>(R.id.item_gift_corner_mark)
            )
            parentView.findViewById<TextView>(R.id.tv_gift_name).text = wish.name
            parentView.findViewById<ProgressBar>(R.id.progress_bar).progress =
                wish.realNum.toDouble().div(wish.num).times(100)
                    .toInt()
            SpanUtils.with(parentView.findViewById<TextView>(R.id.tv_progress))
                .append(wish.realNum.toString())
                .setForegroundColor(ColorUtils.string2Int("#FFFFFF"))
                .append("/${wish.num}")
                .create()
        }
        // The open button (no list) or the confirm button (existing list) is enabled only while at
        // least one slot is filled.
        val hasNonNullValue = wishListMap.values.any { it != null }
        if (hasWishList.not()) {
            // 如果没有心愿单，目前是编辑状态
            // 如果发现有非空可以设置完成按钮 否则不能设置
            startWishListView.isEnabled = hasNonNullValue
        } else {
            // 已经有心愿单 只能点击完成进行确认
            editWishListView.isEnabled = hasNonNullValue
        }
    }

    /**
     * 重设心愿单
     */
    fun replaceWishListBean(list: List<WishListWish>?) {
        // Keeps the helper count and rank list, swaps in the new wish list, then rebuilds the
        // slots, buttons and help area.
        val joinNum = wishListData?.joinNum ?: 0
        val rankList = wishListData?.rankList
        this.wishListData = WishListBean(joinNum, rankList, list)
        initWishMap()
        refreshViews()
        initHelpList()
    }


}
