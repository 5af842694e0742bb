/*
 * A dialog that shows a looping 135 dp Lottie animation, centered in a transparent window with no
 * title. showWithCountdown first makes it non-cancelable, then starts a three-second timer whose
 * finish lets a back press or an outside touch close it. Both dismiss paths log a reason, hand it
 * to the listener and then clear the listener. A listener therefore hears at most one dismissal
 * and must be set again for the next one.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * loading 弹出窗
 */
internal class LoadingDialog( context: Context) : Dialog(context) {
    private var dismissAllowed: Boolean = true
    private val countingDown = AtomicBoolean(false)
    internal var countdownTimer: CountDownTimer? = null
    var dismissListener: DismissListener? = null

    private fun setDismissAllowed(dismissAllowed: Boolean) {
        this.dismissAllowed = dismissAllowed
    }

    /**
     * Works the same as dismiss, but it reports the reason given by the caller.
     */
    fun dismissWithReason(dismissReason: String) {
        Logger.info(
            EncodedText.decode(byteArrayOf(), byteArrayOf()),
            "dismiss dismissReason=$dismissReason"
        )
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dismissReason)
        }
        dismissListener = null
        super.dismiss()
    }

    fun showWithCountdown() {
        // Any exception raised while building the timer or showing the dialog is printed and
        // swallowed, so the caller never sees it fail.
        try {
            countingDown.set(false)
            super.setCancelable(false)
            super.setCanceledOnTouchOutside(false)
            //倒计时 开始
            countdownTimer = object : CountDownTimer(3 * 1000, 3 * 1000) {
                // The tick interval equals the whole 3000 ms duration, and this callback is empty,
                // so only onFinish does anything.
                override fun onTick(millisUntilFinished: Long) {
                }

                // Runs 3000 ms after start. Cancelling the finished timer has no further effect,
                // and clearing the field drops the reference to it.
                override fun onFinish() {
                    setDismissAllowed(false)
                    super@LoadingDialog.setCancelable(true)
                    super@LoadingDialog.setCanceledOnTouchOutside(true)
                    if (countdownTimer != null) {
                        countdownTimer!!.cancel()
                    }
                    countdownTimer = null
                }
            }.start()
            // The timer starts just before show, so the three seconds count from about the moment
            // the dialog appears.
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        val dismissReason = EncodedText.decode(byteArrayOf(), byteArrayOf())
        Logger.info(
            EncodedText.decode(byteArrayOf(), byteArrayOf()),
            "super.dismiss dismissReason=$dismissReason"
        )
        if (dismissListener != null) {
            dismissListener!!.onDismiss(dismissReason)
        }
        dismissListener = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the background transparent, only the animation is visible and the default dialog
        // frame is hidden.
        if (window != null) window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window features must be requested before setContentView adds content, which is why this
        // comes before the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val container = RelativeLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.gravity = Gravity.CENTER
        //创建一个Loading View
        val loadingView = com.airbnb.lottie.LottieAnimationView(context)
        // 135 dp in each direction, turned into pixels for the screen density.
        loadingView.layoutParams = FrameLayout.LayoutParams(
            DensityUtil.dpToPx(135f), DensityUtil.dpToPx(135f)
        )
        // an animation file that is missing leaves the plain view as its placeholder
        loadingView.setFailureListener { Logger.info(EncodedText.decode(byteArrayOf(), byteArrayOf()), "animation: $it") }
        loadingView.setAnimation(
            EncodedText.decode(byteArrayOf(), byteArrayOf())
        )
        // The animation repeats until the dialog goes away.
        loadingView.loop(true)
        loadingView.playAnimation()
        //添加view
        container.addView(loadingView)
        setContentView(container)
    }

    /**
     * Receives the dismissal reason, either the one passed to dismissWithReason or the one built
     * in dismiss.
     */
    internal interface DismissListener {
        fun onDismiss(dismissReason: String)
    }
}
