/*
 * A custom RelativeLayout that turns taps and held presses on a combo button into counted hits.
 * Each hit fires a callback, a short vibration, a scaling hit-number text, eight FlowerDrop
 * emissions, a water Lottie splash and a scale Lottie. Touches from onTouch are routed through a
 * main-looper Handler: a quick tap reaches the click listener through performClick, while a held
 * press posts repeating MSG_LONG_PRESS messages whose interval shrinks. Once hits stop,
 * MSG_COUNT_DOWN plays a countdown; when it ends, the layout hides itself and reports the total to
 * the hit-count listener. init, setComboHitListener and setHitCountListener must all run before
 * the first touch, because the fields they set are lateinit.
 */
package com.alsania.view.combo

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil

import com.airbnb.lottie.LottieAnimationView
import com.hilive.live.R
import com.alsania.view.combo.flower.FlowerDrop
import com.alsania.view.combo.flower.FlowerResources

import combotext.HitNumTextManager

import app.databinding.ComboAnimBinding

import app.util2.AppLog

/**
 * Serves as both the touch listener and the Handler callback, so touch handling and delayed
 * messages share the same counters and flags.
 */
class ComboHitLayout : RelativeLayout, View.OnTouchListener, Handler.Callback {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    private lateinit var mTextLayout: LinearLayout
    private lateinit var mWaterLayout: RelativeLayout
    private lateinit var mComboCountDownView: LottieAnimationView
    private lateinit var mComboScaleView: LottieAnimationView
    private lateinit var mDataBinding: ComboAnimBinding
    /**
     * Created only in init(); calling setComboHitViewStatus(true) before init reaches
     * animateHitText with this still unset.
     */
    private lateinit var mHitNumTextManager: HitNumTextManager

    private lateinit var mComboView: View
    private var lastTouchDownTime: Long = 0
    private var lastTouchUpTime: Long = 0
    /**
     * Sets the digits shown and picks yellow or red visuals: below 10 is yellow, 10 and above is
     * red.
     */
    private var comboCount = 0
    /**
     * These two flags record which scale composition is loaded, so setAnimation runs only when the
     * colour switches.
     */
    private var yellowScaleSet: Boolean = false
    private var redScaleSet: Boolean = false
    private var longPressing: Boolean = false
    private var pressCount = 0
    /**
     * Locks the countdown colour for one countdown run; it is cleared when the countdown ends or
     * is interrupted by a new hit.
     */
    private var countDownColorSet = false
    /**
     * During a long press, this is both the text-scale duration passed to onHit and the wait
     * before the next repeat.
     */
    private var pressDelay: Long = 200
    private var vibrator: Vibrator? = null
    /**
     * Used both as the hold time before the first long-press hit and as the tap-versus-hold cutoff
     * in ACTION_UP.
     */
    private val clickThresholdMs = 200L
    private val MSG_LONG_PRESS = 2
    private val comboResetDelay = 300L

    private lateinit var mComboHitListener: () -> Unit
    private lateinit var mHitCountListener: (Int) -> Unit

    /**
     * Restores the initial press cadence and flags, and stops every child animation; hitCount is
     * deliberately left to setComboHitViewStatus.
     */
    private fun reset() {
        pressDelay = 200L
        comboCount = 0
        lastTouchDownTime = 0
        lastTouchUpTime = 0
        yellowScaleSet = false
        redScaleSet = false
        countDownColorSet = false
        pressCount = 0
        // Passing null drops all pending long-press, countdown and hide-text messages, so none
        // fires after a reset.
        handler.removeCallbacksAndMessages(null)
        mWaterLayout.removeAllViews()
        mTextLayout.removeAllViews()
        mTextLayout.visibility = GONE
        if (mComboScaleView.isAnimating) {
            mComboScaleView.cancelAnimation()
        }
        mComboScaleView.visibility = GONE
        if (mComboCountDownView.isAnimating) {
            mComboCountDownView.cancelAnimation()
        }
        mComboCountDownView.visibility = GONE

        vibrator?.cancel()
    }

    /**
     * Each call restarts the 3500 ms hide timer, so the number stays visible while hits keep
     * coming within that window. The text is rebuilt for the current comboCount and shrinks from
     * 1.2x to 1x over the given duration.
     */
    private fun animateHitText(duration: Long) {
        handler.removeMessages(MSG_HIDE_TEXT)
        handler.sendEmptyMessageDelayed(MSG_HIDE_TEXT, hideTextDelay)
        if (mTextLayout.visibility != VISIBLE) {
            mTextLayout.visibility = VISIBLE
        }
        val hitNumTextViews = mHitNumTextManager.getHitnumberText(comboCount)
        mTextLayout.removeAllViews()
        hitNumTextViews.forEach {
            mTextLayout.addView(it)
        }
        val animatorX = ObjectAnimator.ofFloat(mTextLayout, "scaleX", 1.2f, 1f)
        animatorX.duration = duration
        animatorX.interpolator = LinearInterpolator()
        val animatorY = ObjectAnimator.ofFloat(mTextLayout, "scaleY", 1.2f, 1f)
        animatorY.duration = duration
        animatorY.interpolator = LinearInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.start()
    }

    /**
     * Taps shorter than clickThresholdMs reach this click listener through performClick in
     * onTouch. Each tap cancels any pending long press and countdown, then reschedules the
     * countdown 300 ms out, so the countdown starts only after a 300 ms pause in tapping.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun init() {
        mHitNumTextManager = HitNumTextManager(context)
        mComboView.setOnTouchListener(this)

        mComboView.setOnClickListener {
            longPressing = false
            handler.removeMessages(MSG_LONG_PRESS)
            handler.removeMessages(MSG_COUNT_DOWN)
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, comboResetDelay)
            // comboCount and hitCount advance together, with hitCount copied from the incremented
            // comboCount.
            hitCount = ++comboCount
            AppLog.error("Count--initListener---", hitCount.toString())
            onHit(it, 200L)
        }
    }

    /**
     * Touch coordinates are relative to the view, so the bounds are 0 to width and 0 to height,
     * with the right and bottom edges excluded.
     */
    private fun isPointInView(x: Float, y: Float, view: View): Boolean {
        return x >= 0 && x < view.width && y >= 0 && y < view.height
    }

    /**
     * Always returns true, which consumes every event; the click listener runs only through the
     * explicit performClick below.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchDownTime = System.currentTimeMillis()
                view.isPressed = true
                val longPressMessage = Message.obtain()
                longPressMessage.obj = view
                longPressMessage.what = MSG_LONG_PRESS
                // If the view is still pressed 200 ms later, handleMessage starts the long press;
                // obj carries the view so that check can be made.
                handler.sendMessageDelayed(longPressMessage, clickThresholdMs)
            }

            MotionEvent.ACTION_MOVE -> {
                // Clearing pressed turns any pending MSG_LONG_PRESS into a no-op, and an active
                // long press is ended at once.
                if (!isPointInView(event.x, event.y, view)) {
                    view.isPressed = false
                    if (longPressing) {
                        stopLongPress()
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                handler.removeMessages(MSG_LONG_PRESS)
                if (isPointInView(event.x, event.y, view)) {
                    // Example: down at 1000 and up at 1150 gives 150 < 200, so it counts as a tap;
                    // up at 1250 is treated as the end of a hold.
                    if (System.currentTimeMillis() - lastTouchDownTime < clickThresholdMs) {
                        view.performClick()
                        view.isPressed = false
                        AppLog.error("Count---TouchUp", "1111111")
                    } else {
                        view.isPressed = false
                        lastTouchUpTime = System.currentTimeMillis()
                        AppLog.error("Count---TouchUp", "222222")
                        if (longPressing) {
                            stopLongPress()
                        }
                    }
                } else {
                    AppLog.error("Count---TouchUp", "333333")
                    view.isPressed = false
                    if (longPressing) {
                        stopLongPress()
                    }
                }
            }

            else -> {
                // Any other action, such as a cancel, releases the press; a queued long-press
                // message then finds the view unpressed and does nothing.
                view.isPressed = false
                if (longPressing) stopLongPress()
            }
        }
        return true
    }

    /**
     * Order per hit: notify the listener, then a 30 ms vibration (zero wait, 30 ms on), then the
     * visuals.
     */
    private fun onHit(view: View, duration: Long) {
        mComboHitListener.invoke()
        vibrate(context, longArrayOf(0, 30L))
        playComboAnimation(view, duration)
    }

    /**
     * Listeners are replaced each time, so only one end handler exists. Start hides the scale
     * view; end hides everything and calls setComboHitViewStatus(false), which resets state and
     * reports hitCount.
     */
    private fun startCountDown() {
        if (mComboCountDownView.visibility != VISIBLE) {
            mComboCountDownView.visibility = VISIBLE
        }
        mComboCountDownView.removeAllAnimatorListeners()
        mComboCountDownView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                if (mComboScaleView.visibility == VISIBLE) {
                    mComboScaleView.frame = 0
                    mComboScaleView.visibility = GONE
                }
            }

            override fun onAnimationEnd(animator: Animator) {
                countDownColorSet = false
                mComboCountDownView.cancelAnimation()
                mComboCountDownView.removeAllAnimatorListeners()
                mComboCountDownView.visibility = GONE
                mTextLayout.removeAllViews()
                mTextLayout.visibility = GONE
                setComboHitViewStatus(false)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        // The colour is chosen from comboCount when the countdown first plays: for example, 7 hits
        // gives yellow and 12 gives red.
        if (!countDownColorSet) {
            if (comboCount < 10) {
                mComboCountDownView.setAnimation("lottie/combo/combo_count_down_yellow.json")
            } else {
                mComboCountDownView.setAnimation("lottie/combo/combo_count_down_red.json")
            }
            countDownColorSet = true
        }
        mComboCountDownView.playAnimation()
    }


    private val MSG_COUNT_DOWN = 3
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun emitWaterDrops(view: View) {
        // Math.random() is below 1, so imageIndex always falls in 0 until drawableIds.size; the
        // same index is also passed to FlowerDrop.
        for (i in 0 until 8) {
            val random = Math.random()
            val drawableIds = FlowerResources.drawableIds
            val imageIndex = (random * drawableIds.size).toInt()
            val dropDrawable = context.resources.getDrawable(drawableIds.get(imageIndex))

            val paoItemDrop = FlowerDrop(
                mDataBinding.flowerLayout, 12, dropDrawable, 800L, imageIndex
            )
            paoItemDrop.setScaleRange(0.8f, 1.5f)
            paoItemDrop.setSpeedAndAngleRange(
                0.35f, 0.4f, 150, 300
            )
            paoItemDrop.setAcceleration(0.0001f, 90)
            paoItemDrop.setRotationSpeedRange(90f, 360f)
            paoItemDrop.setFadeOut(150, LinearInterpolator())
            paoItemDrop.oneShot(view, 1)
        }
    }

    private fun playComboAnimation(view: View, duration: Long) {
        //播放连击动画
        animateHitText(duration)//showHit动画

        //水坑
        emitWaterDrops(mWaterLayout)
        // A new hit interrupts a running countdown and hides it; the countdown restarts only
        // through a later MSG_COUNT_DOWN.
        if (mComboCountDownView.isAnimating) {
            mComboCountDownView.cancelAnimation()
        }
        if (mComboCountDownView.visibility == VISIBLE) {
            countDownColorSet = false
            mComboCountDownView.removeAllAnimatorListeners()
            mComboCountDownView.visibility = GONE
        }

        //播放连击效果
        if (mComboScaleView.visibility != VISIBLE) {
            mComboScaleView.visibility = VISIBLE
        }
        // Example: hit 9 keeps yellow; hit 10 loads the red scale once and clears yellowScaleSet,
        // so yellow is reloaded the next time the count is below 10.
        if (comboCount < 10) {
            if (!yellowScaleSet) {
                mComboScaleView.setAnimation("lottie/combo/combo_yellow_scale.json")
                yellowScaleSet = true
                redScaleSet = false
            }
            addWaterAnimation("lottie/combo/combo_yellow_water.json")
        } else {
            if (!redScaleSet) {
                mComboScaleView.setAnimation("lottie/combo/combo_red_scale.json")
                redScaleSet = true
                yellowScaleSet = false
            }
            addWaterAnimation("lottie/combo/combo_red_water.json")
        }
        // Every hit restarts the scale animation from the beginning, and the end listener rewinds
        // it to frame 0.
        mComboScaleView.cancelAnimation()
        mComboScaleView.removeAllAnimatorListeners()
        mComboScaleView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mComboScaleView.frame = 0
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        mComboScaleView.playAnimation()
    }

    /**
     * Inflating with attachToRoot true makes the bound views children of this layout before any
     * other method uses them.
     */
    private fun initViews(context: Context) {
        mDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.combo_hit_view, this, true
        )
        mTextLayout = mDataBinding.textLayout
        mWaterLayout = mDataBinding.waterLayout
        mComboCountDownView = mDataBinding.countDownAnim
        mComboScaleView = mDataBinding.scaleAnim
        mComboView = mDataBinding.comboView
    }

    /**
     * The vibrator service is fetched once; on later calls, the previous pattern is cancelled so
     * rapid hits do not overlap. A repeat index of -1 plays the pattern once, and any exception is
     * swallowed.
     */
    fun vibrate(context: Context, pattern: LongArray) {
        try {
            if (vibrator == null) {
                vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            } else {
                vibrator?.cancel()
            }
            if (Build.VERSION.SDK_INT >= 21) {
                vibrator?.vibrate(
                    pattern, -1, AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build()
                )
            } else {
                vibrator?.vibrate(pattern, -1)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Must be set before the first hit, because onHit invokes it unconditionally.
     */
    fun setComboHitListener(listener: () -> Unit) {
        mComboHitListener = listener
    }

    /**
     * Must be set before the layout hides, because setComboHitViewStatus(false) invokes it.
     */
    fun setHitCountListener(listener: (Int) -> Unit) {
        mHitCountListener = listener
    }

    /**
     * The first repeat uses a 200 ms duration; the repeat counter then sets the next interval:
     * 400, 400, 300, 250, 250, 200, then 150 ms from the seventh repeat on. A new Message is
     * obtained rather than reposting msg, which the Looper is still dispatching.
     */
    private fun handleLongPress(msg: Message, view: View) {
        longPressing = true
        // Cancelling the countdown keeps a held press from starting it while repeats continue.
        handler.removeMessages(MSG_COUNT_DOWN)
        hitCount = ++comboCount
        AppLog.error("Count---startLongPress", hitCount.toString())
        onHit(view, pressDelay)
        // Repeat interval shortens the longer the press is held
        pressDelay = when (++pressCount) {
            1, 2 -> 400L
            3 -> 300L
            4, 5 -> 250L
            6 -> 200L
            else -> 150L
        }
        val longPressMessage = Message.obtain()
        longPressMessage.what = msg.what
        longPressMessage.obj = msg.obj
        handler.sendMessageDelayed(longPressMessage, pressDelay)
    }

    /**
     * Returns to the initial cadence and schedules the countdown 300 ms out, matching the post-tap
     * behaviour.
     */
    private fun stopLongPress() {
        longPressing = false
        pressCount = 0
        pressDelay = 200L
        handler.removeMessages(MSG_LONG_PRESS)
        handler.removeMessages(MSG_COUNT_DOWN)
        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, comboResetDelay)
    }

    /**
     * This is the value reported to mHitCountListener; reset() does not clear it.
     */
    private var hitCount: Int = 0

    /**
     * Caps the layout at six concurrent splashes, so extra hits add none; each splash view removes
     * itself when it ends.
     */
    private fun addWaterAnimation(json: String) {
        if (mWaterLayout.childCount < 6) {
            val lottieAnimationView = LottieAnimationView(context)
            mWaterLayout.addView(lottieAnimationView)
            lottieAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    lottieAnimationView.removeAllAnimatorListeners()
                    mWaterLayout.removeView(lottieAnimationView)
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            lottieAnimationView.setAnimation(json)
            lottieAnimationView.playAnimation()
        }
    }

    //showHit消失时间
    private val hideTextDelay = 3500L
    private val MSG_HIDE_TEXT = 4
    /**
     * Bound to the main looper, so every message and callback runs on the UI thread alongside the
     * touch events.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_LONG_PRESS -> {
                val view = msg.obj as View
                // A hold that was released or dragged out before this message arrived has cleared
                // pressed, so it is ignored.
                if (view.isPressed) {
                    handleLongPress(msg, view)
                }
            }

            MSG_COUNT_DOWN -> {
                startCountDown()
            }

            // Fires 3500 ms after the last hit, unless a newer animateHitText call has rescheduled
            // it.
            MSG_HIDE_TEXT -> {
                mTextLayout.removeAllViews()
                mTextLayout.visibility = GONE
            }
        }
        return true
    }

    /**
     * true shows the layout already at one hit and starts the countdown immediately, so the user
     * must tap before it ends. false reports the total and hides the layout; both paths call reset
     * first.
     */
    fun setComboHitViewStatus(status: Boolean) {
        reset()
        if (status) {
            visibility = VISIBLE
            hitCount = 0
            comboCount = 1
            hitCount += 1
            animateHitText(200)
            startCountDown()
        } else {
            mHitCountListener.invoke(hitCount)
            visibility = GONE
        }
    }
}
