/*
 * Builds the gift page as a vertical stack: a tab row of category names, a page area holding one
 * GiftCategoryView at a time, and a GiftNumberView below. The chosen gift id and count are kept
 * here and shared by every category page. A tap on a gift or a count reports the pair through
 * onGiftSelected, and clearSelection resets both.
 */
package app.gift.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.alsania.show.bean.GiftBean

/**
 * The gift page of the wish picker: a row of category names, the gifts of the chosen category
 * (GiftCategoryView) and the count picker (GiftNumberView). Each pick reports the selected gift
 * with its count, -1 while no count is chosen.
 */
class GiftPanel(
    context: Context,
    giftMap: Map<String, ArrayList<GiftBean>>?,
    private var selectGiftId: String,
    private var selectedNum: Int,
    onSelectChanged: ((Boolean) -> Unit)?,
    private val onGiftSelected: (GiftBean, Int) -> Unit
) : LinearLayout(context) {

    /**
     * Categories with no gifts get no tab, and a null map gives no tabs and no page at all.
     */
    private val categories = giftMap?.entries?.filter { it.value.isNotEmpty() } ?: emptyList()
    /**
     * The preselected gift is searched for across all categories; an empty id or an id not found
     * leaves nothing selected.
     */
    private var selectedGift: GiftBean? =
        categories.flatMap { it.value }.firstOrNull { selectGiftId.isNotEmpty() && it.id == selectGiftId }
    private val tabRow = LinearLayout(context)
    private val pageContainer = FrameLayout(context)
    private val categoryViews = HashMap<Int, GiftCategoryView>()
    private val numberView = GiftNumberView(context, PRESET_COUNTS, selectedNum, onSelectChanged) { num ->
        selectedNum = num
        // A count pick is reported only once a gift is chosen; before that, only selectedNum
        // changes.
        selectedGift?.let { onGiftSelected(it, num) }
    }

    init {
        orientation = VERTICAL
        addView(tabRow, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(36f)))
        addView(pageContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f })
        addView(numberView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(44f)).apply {
            topMargin = SizeUtils.dp2px(8f)
        })
        categories.forEachIndexed { index, entry ->
            tabRow.addView(TextView(context).apply {
                text = entry.key
                gravity = Gravity.CENTER
                setPadding(SizeUtils.dp2px(12f), 0, SizeUtils.dp2px(12f), 0)
                setOnClickListener { showCategory(index) }
            }, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Opens on the category holding the preselected gift.
        val start = categories.indexOfFirst { entry -> entry.value.any { it.id == selectGiftId } }
        // An id found in no category gives start -1, so the first tab opens; with no categories,
        // showCategory is never called.
        if (categories.isNotEmpty()) {
            showCategory(if (start < 0) 0 else start)
        }
    }

    private fun showCategory(index: Int) {
        for (i in 0 until tabRow.childCount) {
            (tabRow.getChildAt(i) as TextView).setTextColor(
                ColorUtils.string2Int(if (i == index) "#FFFFFF" else "#B1B1B1")
            )
        }
        // Each category's page is built on its first showing and then kept in categoryViews for
        // later switches.
        val view = categoryViews.getOrPut(index) {
            GiftCategoryView(context, categories[index].value, selectGiftId) { gift -> onGiftClick(gift) }
        }
        // A kept page may still mark an older gift, so it is refreshed with the current id before
        // it is shown.
        view.refresh(selectGiftId)
        pageContainer.removeAllViews()
        pageContainer.addView(view)
    }

    private fun onGiftClick(gift: GiftBean) {
        selectedGift = gift
        selectGiftId = gift.id
        // Every page built so far is refreshed, so picking a gift in one category clears the mark
        // in the others.
        categoryViews.values.forEach { it.refresh(selectGiftId) }
        // The count reported is the one held, which is -1 while none is chosen.
        onGiftSelected(gift, selectedNum)
    }

    fun clearSelection() {
        selectedGift = null
        selectGiftId = ""
        // -1 is the no-count value, the same one reported while nothing is picked.
        selectedNum = -1
        categoryViews.values.forEach { it.refresh("") }
        numberView.resetSelection()
    }

    companion object {
        /** The counts offered besides a typed one. */
        val PRESET_COUNTS = listOf(1, 10, 66, 99, 188, 520, 1314)
    }
}
