/*
 * Shows a full-width, 378dp-tall dialog listing region tags parsed from app constants under
 * "regionTag", with the tag whose id equals regionId flagged through textBg. initView hands those
 * tags to a RecyclerView adapter that styles the flagged row as selected, and taps on any other
 * row pass its tag to onRegionListener.
 */
package googlepay

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hilive.live.R
import com.alsania.domain.RegionTagBean
import com.alsania.view.BaseBindingDialog
import com.alsania.view.RankTabView
import app.databinding.PopupRegionSelectBinding
import app.util.AppConstants

class RegionSelectPopup(
    context: Context,
    private val regionId: Int,
    private val onRegionListener: (RegionTagBean) -> Unit
) : BaseBindingDialog<PopupRegionSelectBinding>(
    context,
    width = ViewGroup.LayoutParams.MATCH_PARENT,
    height = SizeUtils.dp2px(378f)
) {

    private val regionTags: List<RegionTagBean>

    init {
        // The !! makes construction throw if parsing yields null; find flags only the first
        // matching id, and if none matches no row is flagged.
        regionTags = AppConstants.parseMessageDataList(
            RegionTagBean::class.java,
            "regionTag"
        )!!
        // Mark the currently selected region
        regionTags.find { it.id == regionId }?.textBg = true
    }


    override fun initView() {
        val regionTagAdapter = RegionTagAdapter(regionTags)
        regionTagAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            val regionTagBean = adapter.data[position] as RegionTagBean
            // Tapping the flagged row is ignored; this handler neither dismisses the dialog nor
            // moves the flag to the tapped tag.
            if (!regionTagBean.textBg) {
                //onRegionListener相当于是一个部件上的一些委托
                onRegionListener.invoke(regionTagBean)

            }
        }
        binding.recyclerView.adapter = regionTagAdapter
    }

    override fun createBinding(inflate: LayoutInflater): PopupRegionSelectBinding {
        return PopupRegionSelectBinding.inflate(inflate)
    }

    private class RegionTagAdapter(data: List<RegionTagBean>) :
        BaseQuickAdapter<RegionTagBean, BaseViewHolder>(R.layout.item_select_region, data) {
        override fun convert(holder: BaseViewHolder, item: RegionTagBean) {
            holder.addOnClickListener(R.id.tv_rank) // a tap on the region goes to the item child click listener
            holder.getView<RankTabView>(R.id.tv_rank).run {
                // Both branches set both properties because recycled views keep the previous row's
                // style.
                if (item.textBg) {
                    showBottomLine = true
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                } else {
                    showBottomLine = false;
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                }
                text = item.displayText
            }
        }

    }

}
