/*
 * Model file record whose nullable url and name are returned through NamedItem as empty strings
 * when absent.
 */
package app.model

data class ModelFile(
	val id: Int = 0,
	val bid: Int = 0,
	private val url: String? = null,
	private val length: Long? = 0L,
	private val name: String? = null
) : NamedItem() {
	override fun getUrl(): String {
		return this.url ?: ""
	}

	override fun getName(): String {
		return this.name ?: ""
	}
}
