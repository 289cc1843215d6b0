/*
 * Base type that makes subclasses supply a non-null url and name.
 */
package app.model

abstract class NamedItem {
	
	abstract fun getUrl(): String
	abstract fun getName(): String
}
