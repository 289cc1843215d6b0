/*
 * Contract that turns an input into an Intent and parses the returned result code and Intent into
 * an output. A subclass can return a SynchronousResult to skip the launch; the default returns
 * null.
 */
package app.result

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {
	
	public class SynchronousResult<T>(val value: T)
	
	abstract fun createIntent(context: Context, input: I): Intent
	
	open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null
	
	abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
