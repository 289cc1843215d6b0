/*
 * Holds an avatar frame category with its subcategory, and its companion builds one extra entry.
 */
package com.alsania.domain.avatarframe

import com.blankj.utilcode.util.StringUtils
import com.hilive.live.R

data class AvatarFrameCategoryBean(
        val category: Int,
        val categoryName: String,
        val dateline: Int,
        val id: Int,
        val status: Int,
        val subCategory: Int,
        val subCategoryName: String
) {

    companion object {
        /**
         * Each call returns a new instance with category 13 and -1 in the other numeric fields,
         * with both names looked up from string resources.
         */
        fun getAllCategoryBean(): AvatarFrameCategoryBean {
            return AvatarFrameCategoryBean(13,
                    StringUtils.getString(R.string.avatar_frame_str), -1, -1, -1, -1,
                    StringUtils.getString(R.string.all_str)
            )
        }
    }

}
