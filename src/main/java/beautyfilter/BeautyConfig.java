/*
 * Builds the option lists and the parameter map for a beauty panel, each filled from the shared
 * static levels in BeautyColors at the moment of the call. createFilterList returns either the
 * plain filter entries or the style-makeup entries. getBeautyItems returns the labelled face and
 * skin adjustments with their icons. getBeautyParams packs those same levels, plus the filter
 * levels, into a key-value map. Every call allocates a fresh collection, so a caller that changes
 * BeautyColors must call again to see the new values.
 */
package beautyfilter;

import com.sssp.sjbeautylib.R;

import style.BeautyType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beautyutil.StringResolver;
import filter.BeautyFilterItem;
import panel.BeautyColors;

public class BeautyConfig {

    /**
     * Always asks for version 1, so it returns the eight plain filter entries and never the
     * style-makeup ones.
     */
    public ArrayList<BeautyType> getFilterList(){
       return createFilterList(1);
    }

    // 1 为滤镜列表，其他为风格妆列表
    public ArrayList<BeautyType> createFilterList(int version) {
        ArrayList<BeautyType> filterList = new ArrayList<>();
        // Only exactly 1 picks the filter list; any other value, such as 0 or 2, falls to the else
        // branch and yields the three style-makeup entries.
        if (version == 1) {
            // The first entry in each branch has an empty name and a level of 0. Every other entry
            // carries a named asset path and a level read from BeautyColors.
            filterList.add(new BeautyType("", R.drawable.r, StringResolver.getString(R.string.w),
                    1, 0.0f));
            // Filter entries use type 1 and a single level, taken from the matching filter field
            // in BeautyColors and cast to float.
            filterList.add(new BeautyType("Filter_01_38", R.drawable.s, StringResolver.getString(R.string.k),
                    1, (float) BeautyColors.filterRouHe));
            filterList.add(new BeautyType("Filter_28_Po6", R.drawable.s, StringResolver.getString(R.string.j),
                    1, (float) BeautyColors.filterSoft));
            filterList.add(new BeautyType("Filter_03_20", R.drawable.s, StringResolver.getString(R.string.f),
                    1, (float) BeautyColors.filterQingYang));
            filterList.add(new BeautyType("Filter_05_10", R.drawable.s, StringResolver.getString(R.string.e),
                    1, (float) BeautyColors.filterLuoLiTa));
            filterList.add(new BeautyType("Filter_23_Po1", R.drawable.s, StringResolver.getString(R.string.g),
                    1, (float) BeautyColors.filterWenRou));
            filterList.add(new BeautyType("Filter_11_09", R.drawable.s, StringResolver.getString(R.string.i),
                    1, (float) BeautyColors.filterWuYu));
            filterList.add(new BeautyType("Filter_13_02", R.drawable.s, StringResolver.getString(R.string.h),
                    1, (float) BeautyColors.filterRiZa));
        } else {
            // Style-makeup entries use type 2 and two levels. Each named entry passes its
            // makeup-level field first and its filter-level field second, so the argument order
            // must stay that way.
            filterList.add(new BeautyType("", R.drawable.r, StringResolver.getString(R.string.w),
                    2, 0.0f, 0.0f));
            filterList.add(new BeautyType("style_makeup/baixi", R.drawable.s, StringResolver.getString(R.string.o),
                    2, (float) BeautyColors.baiXiMakeupLevel, (float) BeautyColors.baiXiFilterLevel));
            filterList.add(new BeautyType("style_makeup/tianmei", R.drawable.s, StringResolver.getString(R.string.p),
                    2, (float) BeautyColors.tianMeiMakeupLevel, (float) BeautyColors.tianMeiFilterLevel));
        }

        return filterList;
    }

    /**
     * Returns 23 adjustment items in a fixed order. Each pairs a resolved label string, its
     * current level from BeautyColors and an icon resource.
     */
    public List<BeautyFilterItem> getBeautyItems() {
        List<BeautyFilterItem> list = new ArrayList<>();
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.A), BeautyColors.blurLevel, R.drawable.g));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.G), BeautyColors.colorLevel, R.drawable.q));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.b), BeautyColors.clearLevel, R.drawable.h));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.D), BeautyColors.cheekThin, R.drawable.n));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.B), BeautyColors.cheekLittle, R.drawable.k));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.u), BeautyColors.cheekNarrow, R.drawable.o));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.C), BeautyColors.thinCheekbone, R.drawable.v));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.E), BeautyColors.thinJawbone, R.drawable.t));
        // This entry and the ones for foreheadLevel, thinNoseLevel, longNose and mouthShape pass
        // an extra true argument; the other eighteen use the three-argument constructor.
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.r), BeautyColors.chinLevel, R.drawable.j, true));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.q), BeautyColors.foreheadLevel, R.drawable.i, true));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.a), BeautyColors.enlargeEye, R.drawable.f));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.m), BeautyColors.yanJu, R.drawable.x));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.n), BeautyColors.eyeMove, R.drawable.d));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.l), BeautyColors.eyeAngle, R.drawable.w));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.d), BeautyColors.brightEyesLevel, R.drawable.c));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.c), BeautyColors.blackEyeLevel, R.drawable.b));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.x), BeautyColors.thinNoseLevel, R.drawable.p, true));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.y), BeautyColors.longNose, R.drawable.l, true));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.t), BeautyColors.mouthShape, R.drawable.m, true));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.s), BeautyColors.mouthSmile, R.drawable.y));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.F), BeautyColors.beautyTeethLevel, R.drawable.a));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.v), BeautyColors.faLingWenLevel, R.drawable.e));
        list.add(new BeautyFilterItem(StringResolver.getString(R.string.z), BeautyColors.suoRenZhong, R.drawable.u));
        return list;
    }


    /**
     * The map holds 23 face and skin levels, seven filter levels and a fixed type of 1, which
     * makes 31 entries in all. The makeup and filter levels used by the version-2 entries are not
     * included.
     */
    public Map<String, Object> getBeautyParams() {
        Map<String, Object> mBeautyParamsMap = new HashMap<String, Object>();
        // Keys are plain strings, so a reader that looks up a key renamed here gets null from the
        // map instead of the level.
        mBeautyParamsMap.put("mFaceBeautyBlurLevel", BeautyColors.blurLevel);
        mBeautyParamsMap.put("mFaceBeautyColorLevel", BeautyColors.colorLevel);
        mBeautyParamsMap.put("mFaceBeautyCheekThin", BeautyColors.cheekThin);
        mBeautyParamsMap.put("mFaceBeautyEnlargeEye", BeautyColors.enlargeEye);
        mBeautyParamsMap.put("mClear", BeautyColors.clearLevel);
        mBeautyParamsMap.put("mFaceBeautyCheekLittle", BeautyColors.cheekLittle);
        mBeautyParamsMap.put("mFaceBeautyCheekNarrow", BeautyColors.cheekNarrow);
        mBeautyParamsMap.put("mThinCheekbone", BeautyColors.thinCheekbone);
        mBeautyParamsMap.put("mThinJawbone", BeautyColors.thinJawbone);
        mBeautyParamsMap.put("mThinNoseLevel", BeautyColors.thinNoseLevel);
        mBeautyParamsMap.put("mLongNose", BeautyColors.longNose);
        mBeautyParamsMap.put("mMouthShape", BeautyColors.mouthShape);
        mBeautyParamsMap.put("mChinLevel", BeautyColors.chinLevel);
        mBeautyParamsMap.put("mForeheadLevel", BeautyColors.foreheadLevel);
        mBeautyParamsMap.put("mBlackEyeLevel", BeautyColors.blackEyeLevel);
        mBeautyParamsMap.put("mFaLingWenLevel", BeautyColors.faLingWenLevel);
        mBeautyParamsMap.put("mEyeAngle", BeautyColors.eyeAngle);
        mBeautyParamsMap.put("mYanJu", BeautyColors.yanJu);
        mBeautyParamsMap.put("mEyeMove", BeautyColors.eyeMove);
        mBeautyParamsMap.put("mBrightEyesLevel", BeautyColors.brightEyesLevel);
        mBeautyParamsMap.put("mBeautyTeethLevel", BeautyColors.beautyTeethLevel);
        mBeautyParamsMap.put("mSuoRenZhong", BeautyColors.suoRenZhong);
        mBeautyParamsMap.put("mMouthSmile", BeautyColors.mouthSmile);
        // The seven filter levels follow; they are the same fields that createFilterList uses for
        // its type-1 entries.
        mBeautyParamsMap.put("beautyFilterRouHe", BeautyColors.filterRouHe);
        mBeautyParamsMap.put("beautyFilterQingYang", BeautyColors.filterQingYang);
        mBeautyParamsMap.put("beautyFilterSoft", BeautyColors.filterSoft);
        mBeautyParamsMap.put("beautyFilterWenRou", BeautyColors.filterWenRou);
        mBeautyParamsMap.put("beautyFilterLuoLiTa", BeautyColors.filterLuoLiTa);
        mBeautyParamsMap.put("beautyFilterWuYu", BeautyColors.filterWuYu);
        mBeautyParamsMap.put("beautyFilterRiZa", BeautyColors.filterRiZa);
        // The value 1 matches the version that getFilterList passes to createFilterList.
        mBeautyParamsMap.put("type", 1);
        return mBeautyParamsMap;
    }
}
