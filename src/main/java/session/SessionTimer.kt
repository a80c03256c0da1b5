/*
 * Keeps the chat session timer as process-wide mutable state in a Kotlin object. TimerHelper
 * drives a platform CountDownTimer that refreshes the label and the remaining milliseconds every
 * second. Only one timer runs at a time, because each start cancels the one before it.
 */
package session

import android.os.CountDownTimer

/**
 * The chat session's inactivity timer: while it runs the session is live (typing bubbles are
 * shown); when it runs out the session ends (its callback runs). timerLabel shows the time left
 * as "m:ss", timerValue holds it in milliseconds.
 */
object SessionTimer {
    @JvmField
    var isTimerRunning = false
    @JvmField
    var timerLabel = ""
    @JvmField
    var timerValue: Long? = null
    @JvmField
    var timer: CountDownTimer? = null

    @JvmField
    val timerHelper = TimerHelper()

    class TimerHelper {
        /**
         * Starts (or restarts) the timer for the given number of seconds; a value that is not a
         * positive number starts nothing. With repeat the timer starts again each time it ends,
         * after running onFinish.
         */
        fun start(repeat: Boolean, intervalSeconds: String?, onFinish: () -> Unit) {
            // Null, blank or non-numeric input returns early and leaves any running timer
            // untouched. For example, " 90 " trims to 90 seconds.
            val seconds = intervalSeconds?.trim()?.toLongOrNull() ?: return
            if (seconds <= 0) return
            // Cancelling first stops the old timer from writing the shared fields at the same time
            // as the new one.
            timer?.cancel()
            isTimerRunning = true
            timerValue = seconds * 1000
            timerLabel = format(seconds * 1000)
            // Counts down in 1000 ms ticks. CountDownTimer delivers its callbacks on the looper of
            // the thread that created it.
            timer = object : CountDownTimer(seconds * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timerValue = millisUntilFinished
                    timerLabel = format(millisUntilFinished)
                }

                override fun onFinish() {
                    timerValue = 0
                    timerLabel = format(0)
                    isTimerRunning = false
                    // The fields are already zeroed and marked as not running when onFinish() is
                    // called. With repeat, intervalSeconds is parsed again and a fresh timer is
                    // started.
                    onFinish()
                    if (repeat) start(true, intervalSeconds, onFinish)
                }
            }.start()
        }

        private fun format(millis: Long): String {
            val totalSeconds = millis / 1000
            // For example, 90000 ms is 90 s, shown as 1:30. Locale.ROOT keeps the digits ASCII on
            // every device.
            return String.format(java.util.Locale.ROOT, "%d:%02d", totalSeconds / 60, totalSeconds % 60)
        }
    }
}
