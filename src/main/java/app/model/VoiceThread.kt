/*
 * Runs a dedicated Looper thread on which all SpeechTranscriberRequest.engine work and calibration
 * retries are serialized. run() prepares the looper, creates the VoiceHandler and posts running =
 * true, so isRunning turns true only once the loop has started. Before that, handler is null and
 * every post, send or timeout call does nothing. MSG_PROCESS converts a byte array through the
 * engine and queues the output in dataQueue. MSG_CALIBRATE runs proCalibration on a file path, and
 * MSG_TIMEOUT starts a ping retry cycle. exit() called from another thread only clears pending
 * work and sends MSG_EXIT, so the engine is released on this thread.
 */
package app.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.download.AuthUtil
import app.download.VcLogger
import com.gerzz.dubbing.sdk.SpeechTranscriberRequest
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue

public class VoiceThread(private val targetSamples: Int) : Thread() {
	private var running = false
	/**
	 * Count of failed pings in a row; any successful ping resets it to 0.
	 */
	private var processedCount = 0
	private var queueSize = 0
	private val dataQueue = ConcurrentLinkedQueue<ByteBuffer>()
	private val pendingQueue = ConcurrentLinkedQueue<ByteBuffer>()
	private var callback: VoiceCallback? = null
	private var listener: ModelSource? = null
	private val MSG_PROCESS = 10001
	private val MSG_CALIBRATE = 10002
	private val MSG_TIMEOUT = 10003
	private val MSG_EXIT = 99999
	
	/**
	 * Delay before each ping retry: 180000 ms, which is three minutes.
	 */
	private val timeoutMillis = 180000L//三分钟
	
	private val maxRetry = 5
	
	// Handler that receives messages from the thread
	private var handler: VoiceHandler? = null
	
	fun clearPending() {
		// All queued messages are removed first, so the reset posted below runs after none of the
		// dropped work.
		handler?.removeCallbacksAndMessages(null)
		pendingQueue.clear()
		dataQueue.clear()
		handler?.post {
			VcLogger.logDebug("${currentThread().id} VCThread reset native")
			SpeechTranscriberRequest.engine.reset()
		}
	}

	fun exit() {
		// From another thread, the MSG_EXIT handler calls exit again on the looper thread, where
		// the release branch below runs.
		if (currentThread() != this) {
			VcLogger.logDebug("VCThread exit thread asynchronously");
			clearPending()
			handler?.sendEmptyMessage(MSG_EXIT)
			return
		}

		VcLogger.logDebug("VCThread exit start...")
		// Runs only while handler is set; a second exit on this thread just clears callback.
		handler?.run {
			this.removeCallbacksAndMessages(null)
			VcLogger.logDebug("VCThread exit, release native engine start...")
			SpeechTranscriberRequest.engine.release()
			VcLogger.logDebug("VCThread exit, release native engine end")
			
			// Quitting makes Looper.loop in run return, which ends the thread.
			Looper.myLooper()?.quit()
			// Clears owner so that any message still delivered is dropped by handleMessage.
			this.release()
			
			dataQueue.clear()
			running = false
			handler = null
			processedCount = 0
		}

		callback = null
		VcLogger.logDebug("VCThread exit end")
	}

	fun isRunning(): Boolean {
		return running
	}

	override fun run() {
		VcLogger.logDebug("${currentThread().id} VCThread start...")
		VcLogger.logDebug("${currentThread().id} VCThread targetSamples $targetSamples")
		Looper.prepare()
		handler = VoiceHandler(this, Looper.myLooper()!!)
		handler?.post {
			running = true
		}
		Looper.loop()
		VcLogger.logDebug("${currentThread().id} VCThread end...")
	}

	public fun post(runnable: Runnable) {
		handler?.post(runnable)
	}

	fun setCallback(callback: VoiceCallback) {
		this.callback = callback
	}

	fun setListener(listener: ModelSource?) {
	}

	fun scheduleTimeout(token: String) {
		// At most one timeout is pending; a call while one waits is ignored.
		if (handler?.hasMessages(MSG_TIMEOUT) == true) return
		val msg = Message().apply {
			what = MSG_TIMEOUT
			obj = token
		}
		handler?.sendMessageDelayed(msg, timeoutMillis)
	}

	fun cancelTimeout() {
		handler?.removeMessages(MSG_TIMEOUT)
	}
	
	
	private inner class VoiceHandler(var owner: VoiceThread?, looper: Looper) : Handler(looper) {
		private fun retryCalibration(
			token: String,
			thread: VoiceThread,
			s: String
		) {
			if (AuthUtil.instance.ping(token)) {
				thread.processedCount = 0
			} else {
				thread.processedCount++
			}
			// With maxRetry 5, five failed pings in a row call onComplete and stop rescheduling;
			// otherwise another check is scheduled three minutes later.
			if (thread.processedCount == thread.maxRetry) {
				// 达到重试上限
				thread.callback?.onComplete()
			} else {
				// 未达到重试上限，继续等待并重试
				thread.scheduleTimeout(s)
			}
		}
		
		fun release() {
			owner = null
		}
		
		// Define how to handle any incoming messages here
		override fun handleMessage(msg: Message) {
			// After release, messages are dropped instead of reaching the released engine.
			if (owner == null) {
				VcLogger.logVerbose("${currentThread().id} handler is already released!")
				return
			}
			if (msg.what == MSG_PROCESS) {
				queueSize--
				val originData = msg.obj as? ByteArray
				VcLogger.logVerbose("------------------------")
				VcLogger.logVerbose("handleMessage originData size: ${originData?.size ?: 0}, messageQueue size $queueSize");
				if (originData != null) {
					// Both branches call transfer; the debug branch only adds timing to the log.
					val out = if (VcLogger.isDebugEnabled()) {
						val beforeTimestamp = System.currentTimeMillis()
						val out = SpeechTranscriberRequest.engine.transfer(originData)
						val afterTimestamp = System.currentTimeMillis()
						VcLogger.logVerbose("${currentThread().id} engine transform, size: ${out?.size ?: 0}, time: ${afterTimestamp - beforeTimestamp}")
						listener?.run {

						}
						out
					} else {
						SpeechTranscriberRequest.engine.transfer(originData)
					}
					// A null engine output adds nothing to dataQueue.
					out?.let {
						dataQueue.add(ByteBuffer.wrap(it))
					}
				}
			} else if (msg.what == MSG_CALIBRATE) {
				val path = msg.obj as? String
				if (path.isNullOrEmpty()) {
					callback?.onError("找不到pcm文件")
				} else {
					callback?.onStart()
					val result = SpeechTranscriberRequest.engine.proCalibration(path)
					val size = result?.size ?: 0
					// At least three values are needed, because indexes 1 and 2 are passed as h
					// and pitch.
					if (size > 2) {
						callback?.onCalibrated(result!![1], result[2])
					} else {
						callback?.onError("校准失败")
					}
				}
				VcLogger.logDebug("pro calibration start...")
			} else if (msg.what == MSG_TIMEOUT) {
				val token = msg.obj as? String
				token?.let { thread ->
					Thread {
						retryCalibration(thread, this@VoiceThread, thread)
					}.start()
				}
			} else if (msg.what == MSG_EXIT) {
				owner?.exit()
			}
		}
	}

	
	
	/**
	 * Calibration callbacks come from the looper thread, and onComplete comes from the retry
	 * thread.
	 */
	interface VoiceCallback {
		public fun onComplete()
		public fun onCalibrated(h: Float, pitch: Float)
		public fun onStart()
		fun onError(msg: String)
	}
	
}
