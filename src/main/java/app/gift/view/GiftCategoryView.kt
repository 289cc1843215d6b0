/*
 * Splits the gifts into pages of eight, shows each page as a four-column grid inside a ViewPager,
 * and puts a row of radio dots under it as a page indicator when there is more than one page. The
 * constructor first works out currentIndex from selectGiftId. It then builds the layout, which
 * checks the dot for that page, and attaches the pager adapter, which opens on that page. Swiping
 * calls onPageSelected, which moves the checked dot and updates currentIndex. refresh swaps the
 * selected id and rebinds every grid so the selection frame moves, and a click on any cell is
 * passed to onGiftItemClickListener.
 */
package app.gift.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.ImageLoader2
import app.util2.DensityUtils
import app.util2.MarginItemDecoration
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.show.bean.GiftBean

class GiftCategoryView(
    context: Context,
    val gifts: List<GiftBean>,
    var selectGiftId: String,
    val onGiftItemClickListener: ((GiftBean) -> Unit)?
) : LinearLayout(context) {

    /**
     * Pages hold at most eight gifts each, so 19 gifts give pages of 8, 8 and 3; an empty gift
     * list gives no pages.
     */
    private val datas by lazy {
        gifts.chunked(8)
    }

    /**
     * Builds one grid per page on first access; the pager adapter reuses these same instances.
     * With four columns, a full page of eight fills two rows.
     */
    private val views by lazy {
        datas.map {
            RecyclerView(context).apply {
                layoutManager = GridLayoutManager(context, 4)
                addItemDecoration(MarginItemDecoration(ConvertUtils.dp2px(1f), ConvertUtils.dp2px(1f), ConvertUtils.dp2px(1f), ConvertUtils.dp2px(1f)))
                adapter = GiftItemAdapter(it).apply {
                    // The gift is read from the adapter that fired, so position is relative to
                    // that page's own list.
                    setOnItemClickListener { adapter, _, position ->
                        val item = (adapter as GiftItemAdapter).data[position]
                        onGiftItemClickListener?.invoke(item!!)
                    }
                }
            }
        }
    }
    private val viewPager by lazy {
        ViewPager(context)
    }
    private val radioGroup by lazy {
        RadioGroup(context).apply {
            orientation = RadioGroup.HORIZONTAL
        }
    }

    /**
     * Page index shared by the pager and the checked dot; onPageSelected keeps it current.
     */
    private var currentIndex = 0

    /**
     * currentIndex must be set before setupLayout checks its dot and before setupViewPager uses it
     * as the starting page.
     */
    init {
        currentIndex = getItemIndex()
        setupLayout()
        setupViewPager()
    }

    /**
     * 初始化单选按钮
     */
    private fun initRadioButtons() {
        // A single page, or none, gets no dots and leaves the radio group empty.
        if (datas.size > 1) {
            repeat(datas.size) {
                val radioButton = RadioButton(context)
                radioButton.setBackgroundResource(R.drawable.show_gift_radio)
                radioGroup.addView(
                    radioButton,
                    RadioGroup.LayoutParams(
                        DensityUtils.dp(6f),
                        DensityUtils.dp(6f)
                    ).apply {
                        leftMargin = DensityUtils.dp(4f)
                    }
                )
            }
            // Keeps the index within the dot count before a child is looked up by it.
            if (currentIndex > datas.size - 1) {
                currentIndex = (datas.size - 1)
            }
            (radioGroup.getChildAt(currentIndex) as RadioButton).isChecked = true
        }
    }

    /**
     * 更新选中
     */
    private fun updateSelection(position: Int) {
        if (position == currentIndex) {
            return
        }
        radioGroup.let {
            // currentIndex still holds the previous page here, because onPageSelected assigns the
            // new one only after this call returns.
            for (i in 0 until it.childCount) {
                (it.getChildAt(currentIndex) as RadioButton).isChecked =
                    false
            }
            // Clamps to the last page, so a position past the end checks the final dot.
            val index = if (position > datas.size - 1) datas.size - 1 else position
            (it.getChildAt(index) as RadioButton).isChecked = true
        }
    }

    /**
     * 获取礼物所在的页面序号，如果有（取最后一个匹配的页面）
     */
    private fun getItemIndex(): Int {
        // Defaults to the first page when the id is empty or matches nothing. The loop does not
        // stop early, so an id found on pages 0 and 2 resolves to 2.
        var itemIndex = 0
        if (selectGiftId.isNotEmpty()) {
            datas.forEachIndexed { index, list ->
                if (list.any { it.id == selectGiftId }) {
                    itemIndex = index
                }
            }
        }
        return itemIndex
    }

    private fun setupViewPager() {
        viewPager.apply {
            // Serves the prebuilt grids from views; destroyItem only detaches a grid so it can be
            // added again later.
            adapter = object : PagerAdapter() {
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }

                override fun getCount(): Int {
                    return datas.size
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = views[position]
                    container.addView(view)
                    return view
                }

                override fun isViewFromObject(view: View, obj: Any): Boolean {
                    // Identity comparison works because instantiateItem returns the page view
                    // itself as its key.
                    return view === obj
                }
            }

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    updateSelection(position)
                    currentIndex = position
                }
            })
            // Opens on the page that contains the selected gift.
            currentItem = currentIndex
        }
    }


    /**
     * 创建布局
     */
    private fun setupLayout() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        addView(
            viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Weight 1 lets the pager take the height left above the dot row.
                weight = 1F
            }
        )
        addView(
            radioGroup,
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = SizeUtils.dp2px(5f)
                bottomMargin = SizeUtils.dp2px(5f)
            }
        )
        initRadioButtons()
    }

    /**
     * Keeps the current page and only rebinds the cells, so convert compares each gift against the
     * new id.
     */
    fun refresh(selectGiftId: String) {
        this.selectGiftId = selectGiftId
        currentIndex = viewPager.currentItem
        views.forEach {
            it.adapter?.notifyDataSetChanged()
        }
    }

    private inner class GiftItemAdapter(datas: List<GiftBean>) :
        BaseQuickAdapter<GiftBean, BaseViewHolder>(
            R.layout.item_category_gift_view,
            datas
        ) {


        /**
         * Because the adapter is an inner class, selectGiftId is read from the outer view at bind
         * time; this is why refresh only needs to notify the grids.
         */
        override fun convert(helper: BaseViewHolder, item: GiftBean) {
            ImageLoader2.loadImageNoCache(
                context,
                item.originalUrl,
                helper.getView(R.id.item_gift_image)
            )
            helper.setText(R.id.item_gift_name, item.name)
            helper.setText(R.id.item_gift_price, item.price)

            ImageLoader2.loadImage(item.viewUrl, helper.getView(R.id.item_gift_corner_mark))

            // Only the gift whose id equals selectGiftId shows the selection frame; every other
            // cell hides it.
            if (selectGiftId == item.id) {
                helper.getView<View>(R.id.item_gift_select_ll).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.item_gift_select_ll).visibility = View.GONE
            }
            LogUtils.dTag("GiftItemAdapter--viewUrl",item.viewUrl)
        }

    }
}
