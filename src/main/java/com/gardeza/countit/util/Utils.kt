/*
 * Stateless Android helpers used across the app, each call working on its own inputs, with one
 * shared piece of state: the background executor that vibrate creates on first use and then
 * reuses. They cover color contrast, number display, share and premium prompts, permission and
 * network checks, recurrence labels and pixel sizes.
 */
package com.gardeza.countit.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence
import com.google.android.material.snackbar.Snackbar
import com.gardeza.commons.objects.ICSVConvertible
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.IntentCreator
import com.gardeza.countit.R
import com.gardeza.countit.automation.Action
import com.gardeza.countit.config.constants.Constants
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.iap.v2.InAppPurchaseModule
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.sqrt

object Utils {
    @JvmStatic
    fun getVersionCode(context: Context): String {
        // Stays "0" when the package lookup throws NameNotFoundException, so callers always get a
        // string.
        var versionCode = "0"
        try {
            versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return versionCode
    }

    fun isPerceivedDark(color: Int): Boolean {
        if (android.R.color.transparent == color) {
            return true
        }
        val rgb = intArrayOf(
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        // Weighted distance from black on a 0–255 scale: white gives sqrt(65025 × 1.0) = 255, not
        // dark; pure red gives sqrt(65025 × .241) ≈ 125, under 165, so dark.
        val brightness = sqrt(
            rgb[0] * rgb[0] * .241 +
                    rgb[1] * rgb[1] * .691 +
                    rgb[2] * rgb[2] * .068
        ).toInt()
        return brightness < 165
    }

    fun buildTextColor(context: Context, isBgDark: Boolean): ColorStateList? {
        // A dark background gets the light selectable colors so the text keeps contrast.
        return ContextCompat.getColorStateList(
            context, if (isBgDark) R.color.selectable_color_light
            else R.color.selectable_color
        )
    }

    fun formatLastUpdate(lastUpdate: Long): String {
        // The value is treated as epoch milliseconds and formatted by DateFormatManager's
        // log-event format.
        return DateFormatManager.formatLogEventDate(Date(lastUpdate))
    }

    fun formatNumberToEditText(number: Double): String {
        // Whole values drop the ".0", so 3.0 shows as "3", and three billion stays whole: toLong
        // holds it where toInt would clamp it to 2147483647.
        return if (isDecimal(number))
            number.toString()
        else
            number.toLong().toString()
    }

    fun isDecimal(num: Double): Boolean {
        // Any fractional part makes the remainder nonzero: 2.5 and -2.5 give ±0.5 and count as
        // decimal, while 4.0 gives 0.0. NaN also counts as decimal, because NaN never equals 0.0.
        return num % 1 != 0.0
    }

    fun showShareFileToast(container: View, filename: String, file: Uri) {
        // An empty filename is taken as a failed export and shows only an error toast; otherwise a
        // snackbar offers to share the file.
        if (TextUtils.isEmpty(filename)) {
            Toast.makeText(container.context, R.string.backup_error_export, Toast.LENGTH_SHORT)
                .show()
        } else {
            Snackbar.make(
                container,
                container.context.getString(R.string.backup_success_export, filename),
                Snackbar.LENGTH_SHORT
            )
                .setAction(R.string.save) {
                    ActivityUtils.startActivityOrWarn(
                        container.context,
                        IntentCreator.createShareIntent(file, filename.endsWith(".csv")),
                        R.string.share_counter_error
                    )
                }
                .show()
        }
    }

    fun hasLoggableEvents(data: List<ICSVConvertible>?): Boolean {
        // Null and empty lists are both false; otherwise the loop stops at the first item that
        // wants CSV logging.
        if (data.isNullOrEmpty()) {
            return false
        }
        for (eventable in data) {
            if (eventable.shouldLogToCSV()) {
                return true
            }
        }

        return false
    }

    fun showDecimalDialog(activity: AppCompatActivity) {
        activity.getBaseMaterialDialog()
            .title(R.string.premium_dialog_title)
            .content(R.string.decimals_message)
            .positiveText(R.string.ok)
            .onPositive { _, _ ->
                InAppPurchaseModule.showStoreDialog(
                    activity.supportFragmentManager,
                    "counter_limits"
                )
            }
            .show()
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // With no active network, the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun checkStoragePermission(activity: Activity): Boolean {
        val hasPermission = (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)

        // When permission is missing, the system dialog is requested and false is returned at
        // once. The user's answer arrives later with Constants.REQ_CODE_STORAGE, so false here
        // doesn't mean denied.
        if (!hasPermission) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Constants.REQ_CODE_STORAGE
            )
        }

        return hasPermission
    }

    fun toPrettyString(eventRecurrence: EventRecurrence?, action: Action?, context: Context): String {
        val builder = StringBuilder()
        // A null recurrence, or any frequency other than these three, returns an empty string
        // before anything is built.
        val resId = when (eventRecurrence?.freq) {
            EventRecurrence.HOURLY -> R.plurals.recurrence_interval_hourly
            EventRecurrence.MINUTELY -> R.plurals.recurrence_interval_minutely
            EventRecurrence.DAILY -> R.plurals.recurrence_interval_daily
            else -> return ""
        }
        if (eventRecurrence!!.interval == 0) {
            // HACK: The quantity string needs a value embedded, but we don't need one, so we
            // just strip it out. We could instead use the singular variant.
            val str = context.resources.getQuantityString(resId, 1)
            builder.append(str.replace("%d ", ""))
        } else {
            // The interval picks the plural form and fills the count, e.g. hourly with interval 3
            // uses quantity 3 with 3 embedded.
            builder.append(context.resources.getQuantityString(resId, eventRecurrence.interval, eventRecurrence.interval))
        }
        // The action's toString text is appended in lowercase after a space, using the default
        // locale.
        builder.append(" ").append(action.toString().lowercase(Locale.getDefault()))
        return builder.toString()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's own dimension by name; when it isn't found, the id is 0 and the
        // height falls back to 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val metrics = context.resources.displayMetrics
        // densityDpi over the 160 baseline gives the scale: at 480 dpi, 10 dp becomes 30 px.
        return dp * (metrics.densityDpi / 160f)
    }

    fun showKeyboard(context: Context, focusView: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without a view to focus, nothing is shown.
        if (focusView != null) {
            imm.showSoftInput(focusView, 0)
        }
    }

    /**
     * Created on the first vibrate call and kept for the life of the process, so all vibrations
     * run in order on one background thread.
     */
    private var sExecutor: ExecutorService? = null
    fun vibrate(context: Context, pattern: Boolean) {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor()
        }
        sExecutor?.submit {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (vibrator != null) if (pattern) {
                // Pattern: start at once, buzz 50 ms, pause 100 ms, buzz 100 ms; -1 plays it once
                // with no repeat.
                vibrator.vibrate(longArrayOf(0, 50, 100, 100), -1)
            } else {
                vibrator.vibrate(50)
            }
        }
    }
}
