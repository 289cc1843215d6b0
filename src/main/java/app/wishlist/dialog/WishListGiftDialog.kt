/*
 * Shows a dialog where the user picks a gift or a rank wand, with a quantity, as a wish and passes
 * the pick to onConfirm. Three lazily built panels sit in a ViewPager, and a MagicIndicator bound
 * to that pager supplies the tabs. Each panel reports picks through a small callback class that
 * tags the pick with its tab index as the type. Picks land in selectedWish, which starts from
 * wish?.copy() and is changed in place. Turning the page clears it, along with every panel's
 * selection. onCreate must run bindViews before setupIndicator and setupPager, because both use
 * the lateinit views.
 */
package app.wishlist.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.gift.view.GiftPanel
import app.gift.view.RankWandPanel
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.hilive.live.R
import com.alsania.show.bean.GiftBean
import com.alsania.utils.Utils
import com.alsania.wishlist.bean.WishListRankWandBean
import com.alsania.wishlist.bean.WishListWish
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * giftMap and the two rank wand lists feed the three panels, and onSelected is passed straight to
 * each panel. onConfirm receives this dialog and the chosen wish and is left to close the dialog.
 */
class WishListGiftDialog(
    context: Context,
    val wish: WishListWish?,
    private val giftMap: Map<String, ArrayList<GiftBean>>?,
    private val rankWandsOne: List<WishListRankWandBean>?,
    private val rankWandsTwo: List<WishListRankWandBean>?,
    private val onConfirm: ((Dialog, WishListWish) -> Unit)?,
    private val onDismiss: (() -> Unit)?,
    private val onSelected: ((Boolean) -> Unit)?,
) : Dialog(context, R.style.dialog_transparent) {

    // A wish's type is the index of its tab: 0 gifts, 1 and 2 the two rank wand lists.
    private val tabTitles = arrayListOf("礼物", "守护", "其他")
    /**
     * Preselects the wish only when it is a gift (type 0); GiftPanel takes the id as a string, and
     * a wish of another type passes -1 as num, the value updateConfirmEnabled treats as no pick.
     */
    private val giftPage by lazy {
        GiftPanel(
            context,
            giftMap,
            wish?.takeIf { it.type == 0 }?.id?.toString() ?: "",
            wish?.takeIf { it.type == 0 }?.num ?: -1,
            this.onSelected,
            GiftSelectCallback(this),
        )
    }
    /**
     * Same pattern for type 1, but with an Int id that defaults to 0; the top padding and
     * full-size layout params are set before the pager adds the panel.
     */
    private val rankPageOne by lazy {
        RankWandPanel(
            context,
            rankWandsOne,
            wish?.takeIf { it.type == 1 }?.id ?: 0,
            wish?.takeIf { it.type == 1 }?.num ?: -1,
            this.onSelected,
            RankWandOneCallback(this),
        ).apply {
            setPadding(0, SizeUtils.dp2px(15f), 0, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
    /**
     * Mirrors rankPageOne for type 2 and rankWandsTwo.
     */
    private val rankPageTwo by lazy {
        RankWandPanel(
            context,
            rankWandsTwo,
            wish?.takeIf { it.type == 2 }?.id ?: 0,
            wish?.takeIf { it.type == 2 }?.num ?: -1,
            this.onSelected,
            RankWandTwoCallback(this),
        ).apply {
            setPadding(0, SizeUtils.dp2px(15f), 0, 0)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * The current pick; the update methods overwrite its fields rather than replacing it, and
     * resetSelection sets it to null.
     */
    private var selectedWish: WishListWish? = wish?.copy()
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: MagicIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wish_list_select_gift)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        // The window fills the screen, so the empty view wired in bindViews serves as the outside
        // area that closes the dialog.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.bindViews()
        this.setupIndicator()
        this.setupPager()
    }

    private fun bindViews() {
        this.indicator = this.findViewById(R.id.indicator)
        this.viewPager = this.findViewById(R.id.viewPager)
        this.findViewById<View>(R.id.empty).setOnClickListener(this::onCloseClicked)
        this.findViewById<TextView>(R.id.tv_nav_left).setOnClickListener(this::onCancelClicked)
        this.findViewById<TextView>(R.id.tv_nav_right).setOnClickListener(this::onConfirmClicked)
        // Runs once here so the confirm button reflects the preselected wish before any tap; a
        // null wish, for example, leaves it disabled.
        this.updateConfirmEnabled()
    }

    /**
     * Shows a toast when there is no pick or when num is 0 or less; otherwise hands this dialog
     * and selectedWish to onConfirm without dismissing, so closing is up to the callback.
     */
    private fun onConfirmClicked(view: View) {
        this.selectedWish?.also {
            if (it.num <= 0) {
                Utils.showToast("未选择数量")
            } else {
                this.onConfirm?.invoke(this, it)
            }
        } ?: run {
            Utils.showToast("未选择礼物")
        }
    }

    /**
     * Dismisses without invoking onDismiss, unlike onCloseClicked.
     */
    private fun onCancelClicked(view: View) {
        this.dismiss()
    }

    /**
     * Bound to the empty area around the content; dismisses first and then notifies onDismiss.
     */
    private fun onCloseClicked(view: View) {
        this.dismiss()
        onDismiss?.invoke()
    }

    private fun setupIndicator() {
        val navigator = CommonNavigator(context)
        navigator.isAdjustMode = false
        navigator.isIndicatorOnTop = false
        navigator.leftPadding = SizeUtils.dp2px(3f)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            // Zero width and height make the line invisible, so SelectableTabView's background
            // swap is what marks the current tab.
            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setLineWidth(0f)
                    setLineHeight(0f)
                    setColors(ColorUtils.getColor(R.color.color_pop_show_gift_select))
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                return SelectableTabView(context).also {
                    it.text = tabTitles[index]
                    it.setNormalColor(ColorUtils.string2Int("#B1B1B1"))
                    it.setSelectedColor(ColorUtils.string2Int("#ffffff"))
                    it.textSize = 14f
                    // Tapping a title moves the pager, which fires onPageSelected and so clears
                    // the selection.
                    it.setOnClickListener { viewPager.setCurrentItem(index, true) }
                }
            }
        }
        this.indicator.navigator = navigator
        // Each title view in the navigator's container gets a 15dp left margin; the cast throws if
        // its layout params are not LinearLayout's.
        val titleContainer = (this.indicator.navigator as CommonNavigator).titleContainer
        val childCount = titleContainer.childCount
        for (index in 0 until childCount) {
            val childAt = titleContainer.getChildAt(index)
            (childAt.layoutParams as LinearLayout.LayoutParams).also {
                it.leftMargin = SizeUtils.dp2px(15f)
                childAt.layoutParams = it
            }
        }
        // Registered before setupPager sets the initial item, so the tab strip follows the pager
        // from the start.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private fun setupPager() {
        val pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }

            // Hands back the same lazy panel object every time rather than a fresh one, which
            // works because destroyItem has already removed it from the container.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val layout = if (position == 0) {
                    giftPage
                } else if (position == 1) {
                    rankPageOne
                } else {
                    rankPageTwo
                }
                container.addView(layout)
                return layout
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        this.viewPager.adapter = pagerAdapter
        // Set before the page listener is added, so jumping to the wish's tab does not trigger
        // resetSelection and wipe the preselected wish; a null wish opens tab 0.
        this.viewPager.currentItem = this.wish?.type ?: 0
        this.viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                this@WishListGiftDialog.resetSelection()
            }
        })
    }

    /**
     * Touches all three lazy panels, so the first page change builds any panel not yet shown.
     */
    private fun resetSelection() {
        this.selectedWish = null
        this.giftPage.clearSelection()
        this.rankPageOne.clearSelection()
        this.rankPageTwo.clearSelection()
        this.updateConfirmEnabled()
    }

    /**
     * Enabled only for a non-null pick whose num is not -1; for example, a wish copy with num 3
     * enables it, and a cleared selection disables it.
     */
    private fun updateConfirmEnabled() {
        this.findViewById<TextView>(R.id.tv_nav_right).apply {
            isEnabled = this@WishListGiftDialog.selectedWish?.num?.let { it != -1 } ?: false
        }
    }

    /**
     * Reuses selectedWish when there is one: a different gift overwrites id, name, icon, realNum
     * and category, while the same gift only updates num. Type is not reassigned on reuse, which
     * holds because any page change nulls selectedWish first. Without a current pick, a new wish
     * is built with the given type. bean.id is a string that must parse with toInt(), which throws
     * otherwise.
     */
    private fun updateGiftSelection(type: Int, bean: GiftBean, num: Int) {
        this.selectedWish?.also {
            if (it.id != bean.id.toInt()) {
                it.id = bean.id.toInt()
                it.name = bean.name
                it.icon = bean.originalUrl
                // realNum carries over only when the gift matches the original wish in both type
                // and id; for example, an original with type 0, id 12 and realNum 5 plus bean id
                // "12" gives 5, and any other gift gives 0.
                it.realNum = if (this.wish?.type == type && this.wish?.id.toString() == bean.id) {
                    this.wish?.realNum ?: 0
                } else {
                    0
                }
                it.category = bean.category
            }
            it.num = num
        } ?: run {
            this.selectedWish = WishListWish(
                bean.id.toInt(),
                bean.name,
                bean.originalUrl,
                num,
                if (this.wish?.type == type && this.wish?.id.toString() == bean.id) this.wish?.realNum ?: 0 else 0,
                type,
                bean.category
            )
        }
        this.updateConfirmEnabled()
    }

    /**
     * Same flow as updateGiftSelection but for rank wands, comparing Int ids directly; no category
     * is set on this path.
     */
    private fun updateRankSelection(type: Int, bean: WishListRankWandBean, num: Int) {
        this.selectedWish?.also {
            if (it.id != bean.id) {
                it.id = bean.id
                it.name = bean.name
                it.icon = bean.icon
                it.realNum = if (this.wish?.type == type && this.wish?.id == bean.id) {
                    this.wish?.realNum ?: 0
                } else {
                    0
                }
            }
            it.num = num
        } ?: run {
            this.selectedWish = WishListWish(
                bean.id,
                bean.name,
                bean.icon,
                num,
                if (this.wish?.type == type && this.wish?.id == bean.id) this.wish?.realNum ?: 0 else 0,
                type
            )
        }
        this.updateConfirmEnabled()
    }

    /**
     * A callable object handed to GiftPanel that tags every pick with type 0, the gift tab's
     * index.
     */
    private class GiftSelectCallback(private val dialog: WishListGiftDialog) :
        (GiftBean, Int) -> Unit {
        override fun invoke(
            bean: GiftBean,
            count: Int
        ) {
            this.onGiftSelected(bean,count)
        }

        fun onGiftSelected(
            bean: GiftBean,
            count: Int
        ) {
            dialog.updateGiftSelection(0, bean, count)
        }
    }

    /**
     * Tags rankPageOne's picks with type 1, matching its tab index.
     */
    private class RankWandOneCallback(private val dialog: WishListGiftDialog) :
        (WishListRankWandBean, Int) -> Unit {
        override fun invoke(
            bean: WishListRankWandBean,
            count: Int
        ) {
            onRankWandSelected(bean,count)
        }

        fun onRankWandSelected(
            bean: WishListRankWandBean,
            count: Int
        ) {
            dialog.updateRankSelection(1, bean, count)
        }

    }

    /**
     * Tags rankPageTwo's picks with type 2, matching its tab index.
     */
    private class RankWandTwoCallback(private val dialog: WishListGiftDialog) :
        (WishListRankWandBean, Int) -> Unit {
        override fun invoke(
            bean: WishListRankWandBean,
            count: Int
        ) {
            onRankWandSelected(bean,count)
        }

        fun onRankWandSelected(
            bean: WishListRankWandBean,
            count: Int
        ) {
            dialog.updateRankSelection(2, bean, count)
        }

    }

    /**
     * A tab title that swaps its background drawable on select and deselect, on top of the color
     * change SimplePagerTitleView makes.
     */
    private class SelectableTabView(context: Context) : SimplePagerTitleView(context) {
        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            this.setBackgroundResource(R.drawable.ic_gift_tab_selected)
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            this.setBackgroundResource(R.drawable.ic_gift_tab_unselected)
        }
    }

}
