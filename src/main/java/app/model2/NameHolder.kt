/*
 * Holds one name string in a private property and exposes nothing else.
 */
package app.model2

class NameHolder(private val name: String)
