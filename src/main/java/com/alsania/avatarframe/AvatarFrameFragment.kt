/*
 * Shows the logged-in user's avatar frames as a category tab strip above a grid, with a preview
 * header for the selected frame. initViews sets up the grid and calls initData. initData starts
 * the category and frame requests on a worker thread and waits on a two-count latch until both
 * callbacks have run. It then builds the tabs, selects the first frame and shows the full list.
 * The fields frameList, categories and selectedBean are shared between the network callbacks, the
 * header and the adapter, which reads selectedBean to mark the selected row.
 */
package com.alsania.avatarframe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import app.army.BindingFragment
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.domain.avatarframe.AvatarFrameBean
import com.alsania.domain.avatarframe.AvatarFrameCategoryBean
import com.alsania.utils.Utils
import app.util2.AppPrefs
import app.util2.LottieLoader
import app.util2.MarginItemDecoration
import app.databinding.FragmentAvatarFrameBinding
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import app.util.ImageLoader2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.network.HttpClient
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import java.util.concurrent.CountDownLatch

class AvatarFrameFragment : BindingFragment<ViewDataBinding>() {
    private val TAG = "AvatarFrameFragment"
    private val binding by lazy { FragmentAvatarFrameBinding.inflate(layoutInflater) }
    private var frameList: List<AvatarFrameBean>? = null
    /**
     * Each load callback counts this down once, whether or not its request succeeded. It is
     * created once per fragment instance and never reset.
     */
    private val latch by lazy { CountDownLatch(2) }

    /**
     * The list starts with the "all" entry, so the tab strip has one tab even if the category
     * request fails.
     */
    private var categories: MutableList<AvatarFrameCategoryBean> =
        mutableListOf(AvatarFrameCategoryBean.getAllCategoryBean())

    private val adapter: AvatarFrameAdapter by lazy {
        AvatarFrameAdapter().apply {
            // A click on the frame that is already selected is ignored, matched by adminPropId, so
            // its animation is not reloaded.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as? AvatarFrameBean
                item?.let { if (it.adminPropId != selectedBean?.adminPropId) showFrame(it) }
            }
        }
    }

    private var selectedBean: AvatarFrameBean? = null

    /**
     * Fills the header from the bean. For status 0 the header shows no validity and disables the
     * wear button. For status 2 the button offers to cancel wearing. Any other status shows the
     * validity with the duration and offers to wear. With refresh false, only the old and new
     * selected rows are redrawn.
     */
    private fun showFrame(bean: AvatarFrameBean, refresh: Boolean = false) {
        // When nothing is selected yet, -1 is used, and refreshItems finds no row for it unless
        // some frame really has that id.
        val previousProId = selectedBean?.adminPropId ?: -1
        val currentProId = bean.adminPropId
        selectedBean = bean
        binding.apply {
            SpanUtils.with(tvAvatarFrameName).append(getString(R.string.get_way_str))
                .append(selectedBean!!.note).setBold().create()
            tvAvatarFrameTime.text = if (selectedBean!!.status == 0) StringUtils.getString(R.string.no_validity)
                else StringUtils.getString(R.string.validity_retain, selectedBean!!.duration)
            tvAvatarFrameAccess.text = bean.name
            tvWearAvatarFrame.isEnabled = selectedBean!!.status != 0
            tvWearAvatarFrame.text = if (selectedBean!!.status == 2) StringUtils.getString(R.string.cancel_wear)
                else StringUtils.getString(R.string.wear_immediately_str)

            // The running animation is stopped first, so the previous frame's animation does not
            // keep playing behind a hidden or reloaded view.
            if(lavAvatarFrame.isAnimating)
                lavAvatarFrame.cancelAnimation()
            if(TextUtils.isEmpty(bean.screenUrl)) lavAvatarFrame.visibility = View.GONE
            else {
                lavAvatarFrame.visibility = View.VISIBLE
                LottieLoader.load(lavAvatarFrame,bean.screenUrl)
            }
        }
        if (!refresh) adapter.refreshItems(previousProId, currentProId)
    }

    /**
     * -1 shows every loaded frame. Any other value keeps only frames whose subCategory equals it.
     * filterTo builds a new list, so frameList itself stays complete for later filters. If
     * frameList is null, either branch passes null to the adapter.
     */
    private fun filterByCategory(category: Int) {
        if (category == -1) {
            adapter.setNewData(frameList)
        } else {
            adapter.setNewData(frameList?.filterTo(mutableListOf()) { it.subCategory == category })
        }
    }

    override fun createContentView(): View = binding.root

    override fun initViews() {
        binding.apply {
            ImageLoader2.loadCircleImage(context, AppPrefs.getLoginInfo().avatar, ivAvatar)
            // The button acts only on the current selection. It does nothing before the first
            // frame has been shown.
            tvWearAvatarFrame.setOnClickListener {
                selectedBean?.let { changeWearStatus(it) }
            }
        }
        // The recycler gets its adapter before initData starts, so onSuccess can push data into
        // it.
        setupRecycler()
        initData()
    }

    private fun loadCategories() {
        HttpClient.get("v2/userprops/avatarFrame/avatar/frameCategory", hashMapOf())
            .enqueue(object : ResponseCallback() {
                override fun onResult(ret: Int, msg: String, resp: ApiResponse) {
                    // On success the server list replaces the default, and the "all" entry is put
                    // back at index 0. On failure the single default entry remains.
                    if (ret == 0) {
                        categories =
                            resp.keyToArrayList(AvatarFrameCategoryBean::class.java, "entities")
                        categories.add(0, AvatarFrameCategoryBean.getAllCategoryBean())
                    }
                    latch.countDown()
                }
            })
    }

    private fun loadFrames() {
        HttpClient.get(
            String.format("v2/userprops/avatarFrame/%s/avatar/frame", AppPrefs.getLoginInfo().userId.toString()),
            hashMapOf()
        )
            .enqueue(object : ResponseCallback() {
                override fun onResult(ret: Int, msg: String, resp: ApiResponse) {
                    Log.d(TAG, "onResponseFinish: $resp")
                    // On failure frameList stays null, so onSuccess selects nothing and the grid
                    // is given null data.
                    if (ret == 0) {
                        frameList = resp.keyToArrayList(AvatarFrameBean::class.java, "entities")
                    }
                    latch.countDown()
                }
            })
    }

    /**
     * The line indicator has zero width and height, so the selected tab is shown only by
     * CategoryTabView's background. There is no pager: a tab click drives the selection itself
     * through onPageSelected and then filters the grid.
     */
    private fun setupIndicator() {
        val indicator = binding.indicator
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = false
        commonNavigator.setIndicatorOnTop(false)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = categories.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setLineWidth(0f)
                    setLineHeight(0f)
                    setColors(ColorUtils.getColor(R.color.color_pop_show_gift_select))
                    mode = 1
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return CategoryTabView(context).apply {
                    minWidth = SizeUtils.dp2px(65f)
                    text = categories[index].subCategoryName

                    normalColor = ColorUtils.string2Int("#333333")
                    selectedColor = (ColorUtils.string2Int("#ffffff"))
                    textSize = 12f

                    setOnClickListener {
                        binding.indicator.onPageSelected(index)
                        filterByCategory(categories[index].subCategory)
                    }
                }
            }
        }

        indicator.navigator = commonNavigator

        // Gives each tab view in the title container a 15dp left margin. This needs the navigator
        // to be set on the indicator first, so that the title views exist.
        val viewGroup = binding.indicator.navigator as CommonNavigator
        val parent = viewGroup.titleContainer
        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val params = (view.layoutParams as LinearLayout.LayoutParams)
            params.leftMargin = SizeUtils.dp2px(15f)
            view.layoutParams = params
        }
    }

    private fun setupRecycler() {
        binding.rvAvatarFrame.apply {
            // Adds a 5dp margin on all four sides of every grid item.
            addItemDecoration(MarginItemDecoration(ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f)))
            adapter = this@AvatarFrameFragment.adapter
        }
    }

    /**
     * The value sent is 1 when the bean's status is 2, otherwise 0. For example, a bean at status
     * 1 sends 0 and becomes 2 on success, and a bean at status 2 sends 1 and becomes 1.
     */
    private fun changeWearStatus(bean: AvatarFrameBean) {
        val status = if (bean.status == 2) 1 else 0

        HttpClient.post(
            "v2/userprops/avatarFrame/change/avatar/frame",
            hashMapOf(
                "uid" to AppPrefs.getLoginInfo().userId,
                "adminPropId" to bean.adminPropId,
                "status" to status
            )
        )
            .enqueue(object : ResponseCallback() {
                override fun onResult(ret: Int, msg: String, resp: ApiResponse) {
                    if (ret == 0) {
                        // wear is true only when 1 was sent, that is, when the bean had status 2
                        // before.
                        val wear = status != 0
                        if (wear) bean.status = 1
                        else bean.status = 2
                        // Every other status-2 frame is set back to 1, so at most one frame ends
                        // at 2. This also resets the bean itself if it is in frameList.
                        frameList?.forEach {
                            if (it.status == 2) it.status = 1
                        }
                        // This runs after the reset loop, so the bean's new status survives it.
                        bean.status = if (wear) 1 else 2
                        // refresh true skips row updates. Rows show only the selection mark and
                        // dimming for status 0, and this change moves neither of them.
                        showFrame(bean, true)
                        ToastUtils.showShort(R.string.operation_success)
                    } else {
                        ToastUtils.showShort(msg)
                    }
                }
            })
    }

    private fun initData() {
        // The context is captured so the loading dialog is hidden on the same context even if the
        // fragment detaches meanwhile.
        val loadingContext = requireContext()
        Utils.showLoading(loadingContext)
        ThreadUtils.executeBySingle(object : ThreadUtils.SimpleTask<Unit>() {
            override fun doInBackground(): Unit? {
                loadCategories()
                loadFrames()
                // This waits with no timeout until both callbacks have counted down.
                latch.await()
                return null
            }

            override fun onSuccess(result: Unit?) {
                Utils.hideLoading(loadingContext)
                // The views are touched only while the fragment is still added. The loading dialog
                // is hidden in either case.
                if (!isAdded) return
                setupIndicator()
                // At this point the adapter holds no data, so refreshItems finds nothing. The next
                // line then binds all rows with selectedBean already set, which marks the first
                // item.
                frameList?.firstOrNull()?.let { showFrame(it) }
                filterByCategory(-1)
            }
        })

    }

    /**
     * Inner, so convert can read the fragment's selectedBean.
     */
    inner class AvatarFrameAdapter(data: MutableList<AvatarFrameBean>? = null) :
        BaseQuickAdapter<AvatarFrameBean, BaseViewHolder>(R.layout.item_avatar_frame, data) {

        private fun updateLottieView(lottieAnimationView: LottieAnimationView,lottieUrl:String) {
            if (lottieAnimationView.isAnimating())
                lottieAnimationView.cancelAnimation()

            if(TextUtils.isEmpty(lottieUrl))  lottieAnimationView.visibility = View.GONE
            else {
                lottieAnimationView.visibility = View.VISIBLE
                LottieLoader.load(lottieAnimationView,lottieUrl)
            }
        }

        /**
         * Only the previously and the newly selected rows are redrawn. An index of -1 means that
         * frame is not in the current filtered data, and it is skipped.
         */
        fun refreshItems(previousProId: Int, currentProId: Int) {
            val previousIndex = data.indexOfFirst { it.adminPropId == previousProId }
            val currentIndex = data.indexOfFirst { it.adminPropId == currentProId }
            if (previousIndex != -1) notifyItemChanged(previousIndex)
            if (currentIndex != -1) notifyItemChanged(currentIndex)
        }

        /**
         * The selection mark shows only when adminPropId matches the fragment's selectedBean. The
         * corner image is hidden when its URL is empty. Frames with status 0 are drawn at 0.4
         * alpha.
         */
        override fun convert(helper: BaseViewHolder, item: AvatarFrameBean) {
            val imageView = helper.getView<LottieAnimationView>(R.id.lav_avatar_frame)

            // A null screenUrl becomes empty, which hides the animation view.
            updateLottieView(imageView,item.screenUrl?:"")

            helper.setVisible(R.id.item_gift_select_ll, selectedBean?.let { item.adminPropId == it.adminPropId } == true)
            if (TextUtils.isEmpty(item.conner)) {
                helper.setVisible(R.id.item_gift_corner_mark, false)
            } else {
                helper.setVisible(R.id.item_gift_corner_mark, true)
                ImageLoader2.loadImage(
                    context,
                    item.conner,
                    helper.getView<View>(R.id.item_gift_corner_mark) as ImageView
                )
            }
            helper.setText(R.id.tv_avatar_frame_name, item.name)
            helper.setAlpha(R.id.lav_avatar_frame, if (item.status == 0) 0.4f else 1f)
        }
    }

    /**
     * A tab with a 22dp-radius pill background, one colour when deselected and another when
     * selected. A new drawable is built on each state change.
     */
    private class CategoryTabView(context: Context) : SimplePagerTitleView(context) {
        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = SizeUtils.dp2px(22f).toFloat()
                setColor(ColorUtils.string2Int("#F2F2F2"))
            }
            background = drawable
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = SizeUtils.dp2px(22f).toFloat()
                setColor(ColorUtils.string2Int("#C773FF"))
            }
            background = drawable
        }
    }
}
