/*
 * Starts outside screens from a Context or Activity: the in-app review flow, a store listing for a
 * package, another app's launch activity, any URI, this app's settings page and an email composer.
 * Most entry points build an Intent whose action, package or extra keys come from G.a or
 * G.a.decode. They add FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start the intent,
 * and they report the outcome as a Boolean, catching exceptions to return false or to try a
 * fallback. The review path is asynchronous: requestInAppReview returns at once, and the work goes
 * on in onReviewRequested when the request task completes. sendFeedback collects the app label,
 * version and device data and passes them to sendEmail.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import okio.internal.G

object AppIntents {

    /**
     * Log tag for every Logger call in this object.
     */
    @JvmField
    val TAG = G.a(
        byteArrayOf(),
        byteArrayOf()
    )

    @JvmField
    val LABEL_A = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    @JvmField
    val LABEL_B = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    @JvmField
    val LABEL_C = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )
    @JvmField
    val LABEL_D = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )
    @JvmField
    val LABEL_E = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )
    /**
     * Decoded once when the object loads and set as the intent type in sendEmail.
     */
    @JvmField
    val EMAIL_TYPE = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    private fun onFlowFinished(task: Task<*>) {}

    /**
     * Second step of the review chain. On success it casts the task result to ReviewInfo and
     * launches the flow on the same activity and manager. On failure it only logs the exception
     * message, and the log shows "null" when the task carries no exception.
     */
    private fun onReviewRequested(manager: ReviewManager, activity: Activity, task: Task<*>) {
        if (task.isSuccessful) {
            val reviewInfo = task.getResult() as ReviewInfo
            Logger.logDebugCommon(TAG, "jumpInAppRatingPage：reviewInfo=$reviewInfo")
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { task2 ->
                onFlowFinished(task2)
            }
        } else {
            val e: Exception? = task.exception
            Logger.logErrorCommon(TAG, "jumpInAppRatingPage：" + e?.message)
        }
    }

    /**
     * Creates a manager and asks for review info; the answer arrives later in onReviewRequested.
     * The returned true only means the request was started, not that any review screen appeared.
     */
    fun requestInAppReview(activity: Activity): Boolean {
        val man: ReviewManager = ReviewManagerFactory.create(activity)
        val request = man.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewRequested(man, activity, task) }
        return true
    }

    /**
     * Probes the package manager with flags 0. Any exception, including a name-not-found error,
     * counts as not installed.
     */
    fun isPackageInstalled(ctx: Context, pkg: String): Boolean {
        return try {
            ctx.getPackageManager().getPackageInfo(pkg, 0)
            true

        } catch (_: Exception) {
            false
        }
    }

    /**
     * A null or blank pkg falls back to this app's own package; for example, pkg " " targets
     * context.getPackageName().
     */
    fun openMarketOrWeb(context: Context, pkg: String?): Boolean {
        var targetPkg = pkg
        if (pkg == null || pkg.isBlank()) {
            targetPkg = context.getPackageName()
        }
        try {
            val marketIntent = Intent(G.a(
                byteArrayOf(),
                byteArrayOf()
            ))
            marketIntent.setData(Uri.parse("market://details?id=" + targetPkg))
            // With a single handler package set, startActivity throws when that handler is
            // missing, and the throw sends control to the web fallback below.
            marketIntent.setPackage(G.a(
                byteArrayOf(),
                byteArrayOf()
            ))
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(marketIntent)
        } catch (e: Exception) {
            // The fallback reuses the same id as an https store URL with no package restriction.
            // An exception from this second start is not caught and reaches the caller.
            val webIntent = Intent(G.a(
                byteArrayOf(),
                byteArrayOf()
            ))
            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + targetPkg))
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(webIntent)
        }
        return true
    }

    // open play market
    fun openStoreListing(context: Context, pkg: String?): Boolean {
        var targetPkg = pkg
        if (pkg == null || pkg.isBlank()) {
            targetPkg = context.getPackageName()
        }
        val intent = Intent(G.a(
            byteArrayOf(),
            byteArrayOf()
        ))
        intent.setData(Uri.parse("market://details?id=" + targetPkg))
        // resolveActivity returns null when no installed activity can handle the current data, so
        // null here switches the intent to the web URL.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + targetPkg))
            if (intent.resolveActivity(context.getPackageManager()) == null) return false
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    // launch another app
    // return false when failed
    fun launchApp(context: Context, pkgName: String?): Boolean {
        try {
            val pm = context.getPackageManager()
            val launchIntent = pm.getLaunchIntentForPackage(pkgName!!)
            // setFlags replaces any flags that the returned launch intent already carried, leaving
            // NEW_TASK only.
            launchIntent!!.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
            return true
        } catch (e: Exception) {
            Logger.logDebugCommon(TAG, "launchApp failed:" + e)
            return false
        }
    }

    // open uri schema
    // return false when failed
    fun openUri(context: Context, uri: String?): Boolean {
        // A null or empty uri returns false before any intent is built. After that, any exception
        // from parsing or starting is logged with the uri and returns false.
        if (TextUtils.isEmpty(uri)) return false
        try {
            val intent = Intent()
            intent.setAction(G.a(
                byteArrayOf(),
                byteArrayOf()
            ))
            intent.setData(Uri.parse(uri))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (ex: Exception) {
            Logger.logDebugCommon(TAG, "jump：'$uri' failed:" + ex)
            return false
        }
        return true
    }

    /**
     * Makes two attempts. The first uses a decoded action and a URI built from a decoded scheme
     * and this package name. If that throws, a second intent built from another decoded action is
     * tried, and only its failure returns false.
     */
    fun openAppSettings(context: Context): Boolean {
        try {
            val intent = Intent()
            intent.setAction(G.a.decode(
                byteArrayOf(),
                byteArrayOf()
            ))
            intent.setData(
                Uri.fromParts(
                    G.a.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ),
                    context.getPackageName(),
                    null
                )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val intentStr = G.a.decode(
                byteArrayOf(),
                byteArrayOf()
            )
            val intent = Intent(intentStr)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }



    /**
     * The defaults make every field an empty string, and the recipient always goes in as a
     * one-element array, even when it is empty. Catching Throwable means any error, not only an
     * exception, is logged and returns false.
     */
    fun sendEmail(context: Context, to: String = "", subject: String = "", body: String = ""): Boolean {
        try {
            val intent = Intent(G.a(
                byteArrayOf(),
                byteArrayOf()
            ))
            intent.setType(EMAIL_TYPE)
            intent.putExtra(G.a(
                byteArrayOf(),
                byteArrayOf()
            ), body)
            intent.putExtra(G.a(
                byteArrayOf(),
                byteArrayOf()
            ), arrayOf<String>(to))
            intent.putExtra(G.a(
                byteArrayOf(),
                byteArrayOf()
            ), subject)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        } catch (e: Throwable) {
            Logger.logDebugCommon(TAG, "send email failed：'$to' failed:" + e)
            return false
        }
    }

    fun sendFeedback(context: Context, to: String?): Boolean {
        var target = to
        val packageName = context.packageName
        // A null or empty recipient is replaced by ConfigLoader.getName(context).
        if (TextUtils.isEmpty(target)) {
            target = ConfigLoader.getName(context)
        }
        val versionCode = AppVersionInfo.getVersionCode(context)
        val versionName: String = AppVersionInfo.getVersionName(context)
        val appName: String
        try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(packageName, 0)
            appName = pm.getApplicationLabel(appInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // If the app's own label cannot be read, the method returns false before any email is
            // tried.
            return false
        }
        val time = AppClock.currentTime()
        val clientVersion = "" + appName + "" + versionName + "(" + versionCode + "" + time + "]-["
        val model = Build.MODEL
        val version = Build.VERSION.RELEASE
        // For example, label Notes and version name 2.0 give [Feedback_Notes_2.0].
        val subject = "[Feedback_" + appName + "_" + versionName + "]"
        // The body is clientVersion followed directly by the model, an underscore and the OS
        // release; for example, model X1 and release 14 end the body with X1_14.
        val body = """$clientVersion${model}_$version""".trimIndent()
        return sendEmail(context, target!!, subject, body)
    }


}
