/*
 * Voice entry with an id, a name and an optional cover. Equality and the hash use all three
 * fields, so two items with the same id and name but different covers are not equal.
 */
package app.model

public class VoiceItem(private val id: Int, private val name: String, private val cover: String?) {

	fun getId(): Int {
		return id
	}

	fun getName(): String {
		return name
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is VoiceItem) return false

		if (id != other.id) return false
		if (name != other.name) return false
		if (cover != other.cover) return false

		return true
	}

	override fun hashCode(): Int {
		var result = id
		result = 31 * result + name.hashCode()
		// A null cover adds 0, so id 3, name "a" and no cover hash to 31 * (31 * 3 +
		// "a".hashCode()).
		result = 31 * result + (cover?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "VCVoice(id=$id, name=$name, cover=$cover)"
	}

}
