/*
 * Builds a wish-picker page for rank wands: a four-column grid of wands above a GiftNumberView.
 * The chosen wand id and count are kept here, and the grid's adapter reads selectId to mark the
 * chosen cell. A tap on a wand or a count reports the pair through onWandSelected, and
 * clearSelection resets both.
 */
package app.gift.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader2
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.wishlist.bean.WishListRankWandBean

/**
 * A rank wand page of the wish picker: the wands in a four-column grid and the count picker
 * (GiftNumberView). Each pick reports the selected wand with its count, -1 while no count is
 * chosen.
 */
class RankWandPanel(
    context: Context,
    wands: List<WishListRankWandBean>?,
    private var selectId: Int,
    private var selectedNum: Int,
    onSelectChanged: ((Boolean) -> Unit)?,
    private val onWandSelected: (WishListRankWandBean, Int) -> Unit
) : LinearLayout(context) {

    /**
     * A null list gives an empty grid.
     */
    private val items = wands ?: emptyList()
    /**
     * The preselected wand is matched by id; when none matches, a count pick reports nothing until
     * a wand is tapped.
     */
    private var selectedWand: WishListRankWandBean? = items.firstOrNull { it.id == selectId }
    /**
     * The adapter holds a copy while clicks index items, so both keep the same order and length.
     */
    private val wandAdapter = WandAdapter(items.toMutableList())
    private val numberView = GiftNumberView(context, GiftPanel.PRESET_COUNTS, selectedNum, onSelectChanged) { num ->
        selectedNum = num
        selectedWand?.let { onWandSelected(it, num) }
    }

    init {
        orientation = VERTICAL
        addView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = wandAdapter
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f })
        addView(numberView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44f)).apply {
            topMargin = SizeUtils.dp2px(8f)
        })
        wandAdapter.setOnItemClickListener { _, _, position ->
            val wand = items[position]
            selectedWand = wand
            selectId = wand.id
            // The whole grid is redrawn so that the old cell loses its mark and the new one gains
            // it.
            wandAdapter.notifyDataSetChanged()
            // The count reported is the held one, which is -1 while none is picked.
            onWandSelected(wand, selectedNum)
        }
    }

    fun clearSelection() {
        selectedWand = null
        // Clearing sets id 0 and count -1, and the redraw that follows removes the marks.
        selectId = 0
        selectedNum = -1
        wandAdapter.notifyDataSetChanged()
        numberView.resetSelection()
    }

    private inner class WandAdapter(datas: MutableList<WishListRankWandBean>) :
        BaseQuickAdapter<WishListRankWandBean, BaseViewHolder>(R.layout.item_category_gift_view, datas) {

        override fun convert(helper: BaseViewHolder, item: WishListRankWandBean) {
            ImageLoader2.loadImage(item.icon, helper.getView(R.id.item_gift_image))
            helper.setText(R.id.item_gift_name, item.name)
            // Only the cell whose id equals selectId shows the selection frame.
            helper.getView<View>(R.id.item_gift_select_ll).visibility =
                if (item.id == selectId) View.VISIBLE else View.GONE
        }
    }
}
