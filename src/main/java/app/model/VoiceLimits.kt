/*
 * Fixed bounds of plus and minus ten thousand, exposed as read-only values.
 */
package app.model

object VoiceLimits {
    private const val POSITIVE_LIMIT = 10000
    private const val NEGATIVE_LIMIT = -10000
    
    /**
     * 获取正数限制值
     */
    val positiveLimit: Int = POSITIVE_LIMIT
    
    /**
     * 获取负数限制值
     */
    val negativeLimit: Int = NEGATIVE_LIMIT
}
