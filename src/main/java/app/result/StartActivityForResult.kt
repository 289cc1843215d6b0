/*
 * Contract that launches the given Intent unchanged and wraps the returned code and Intent in an
 * ActivityResult.
 */
package app.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
	
	override fun createIntent(context: Context, input: Intent) = input
	
	override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
	
	companion object
}
