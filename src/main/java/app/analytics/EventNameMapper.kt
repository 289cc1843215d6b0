/*
 * Rewrites analytics event names using a key-to-names table read from the fetched app settings.
 * load builds the table, and mapEventName then swaps any listed name for its key. The table is
 * filled by loadMappings and marked usable by load, and mapEventName consults findMappedName only
 * after that flag is set. Every method runs behind CrashShieldHandler, so once the object is
 * flagged as crashing the public lookup yields null instead of a name.
 */
package app.analytics

import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONArray
import org.json.JSONObject

object EventNameMapper {
    private val MAPPING_KEY = "key"
    private val MAPPING_VALUE = "value"
    /**
     * Set only by load and never cleared, so after one non-empty load a later empty table still
     * routes lookups through findMappedName, which then finds nothing.
     */
    private var hasMappings = false
    private var mappings = HashMap<String, HashSet<String>>()

    @JvmStatic
    fun load() {
        if (CrashShieldHandler.isObjectCrashing(EventNameMapper::class.java)) {
            return
        }
        try {
            loadMappings()
            if (!mappings.isEmpty()) {
                hasMappings = true
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, EventNameMapper::class.java)
        }
    }

    private fun findMappedName(eventName: String): String? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        try {
            val keySet: MutableSet<String> = mappings.keys
            // If one event name appears under several keys, the key returned depends on HashMap
            // iteration order.
            for (mappedName in keySet) {
                if (mappings.get(mappedName) != null) {
                    if (mappings.get(mappedName)?.contains(eventName) as Boolean) {
                        return mappedName
                    }
                }
            }
            return null
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, this)
            return null
        }
    }

    private fun loadMappings() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            val appId = FacebookSdk.getApplicationId()
            val settings: FetchedAppSettings? = FetchedAppSettingsManager.queryAppSettings(appId, false)
            // With no settings available, the previous table is kept unchanged.
            if (settings == null) {
                return
            }
            try {
                // Cleared before parsing so entries from an earlier load do not linger; if parsing
                // throws partway, entries added so far stay.
                mappings = HashMap()
                val mappingArray: JSONArray? = settings.redactedEvents
                if (mappingArray != null) {
                    if (mappingArray.length() != 0) {
                        val length: Int = mappingArray.length()
                        for (i in 0 until length) {
                            val item: JSONObject = mappingArray.getJSONObject(i)
                            // An entry {"key":"k","value":["a","b"]} stores k → {a, b}; entries
                            // missing either field are skipped.
                            if (item.has(MAPPING_KEY) && item.has(MAPPING_VALUE)) {
                                val key: String? = item.getString(MAPPING_KEY)
                                val values: JSONArray? = item.getJSONArray(MAPPING_VALUE)
                                if (key != null) {
                                    val valueSet: HashSet<String>? = Utility.convertJSONArrayToHashSet(values)
                                    if (valueSet != null) {
                                        mappings.put(key, valueSet)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return
                }
            } catch (e: Exception) {
                // malformed mapping data is ignored
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, this)
        }
    }

    @JvmStatic
    fun mapEventName(eventName: String): String? {
        if (CrashShieldHandler.isObjectCrashing(EventNameMapper::class.java)) {
            return null
        }
        try {
            if (!hasMappings) {
                return eventName
            }
            var mappedName: String? = findMappedName(eventName)
            // With k → {a, b} loaded, "a" returns "k" and "c" returns "c".
            return if (mappedName != null) mappedName else eventName
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, EventNameMapper::class.java)
            return null
        }
    }
}
