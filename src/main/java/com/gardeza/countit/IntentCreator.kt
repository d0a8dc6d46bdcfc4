/*
 * Builds intents without starting them: the store page, text shares of the app and of counters, a
 * feedback email, and sending an exported file. startActivity throws ActivityNotFoundException
 * when nothing handles one of them.
 */
package com.gardeza.countit

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.gardeza.commons.objects.Counter
import com.gardeza.commons.utils.FormatUtils

object IntentCreator {

    private val TEXT_PLAIN = "text/plain"

    fun createGooglePlayIntent(): Intent {
        // NEW_TASK lets this intent start from a Context that is not an Activity.
        return Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=com.gardeza.countit"))
    }

    fun createAppShare(context: Context): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.resources.getString(R.string.share_us_text))
        sendIntent.type = TEXT_PLAIN

        return sendIntent
    }

    fun createCountersShare(context: Context, counters: List<Counter>): Intent {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND

        val sb = StringBuilder()
        // Writes one line per counter, then a blank line and share_counter_info; an empty list
        // gives only the blank line and the info text.
        for (c in counters) {
            sb.append(context.getString(R.string.share_counter, c.title, FormatUtils.formatCounterValue(c, context.getString(R.string.max_of)))).append("\n")
        }
        val text = sb.append("\n").append(context.getString(R.string.share_counter_info)).toString()
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        sendIntent.type = TEXT_PLAIN

        return sendIntent
    }

    fun createEmailIntent(): Intent {
        val email = Intent(Intent.ACTION_SEND)
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@counter.example"))
        email.putExtra(Intent.EXTRA_SUBJECT, "Counter Suggestion")
        // message/rfc822 limits the handlers to apps that accept email messages.
        email.type = "message/rfc822"

        return email
    }

    /**
     * The MIME type comes from the extension: a path ending in .csv gives text/csv, and any other
     * path gives application/xml.
     */
    fun createShareIntent(filePath: String): Intent {
        return Intent(Intent.ACTION_SEND)
                .setAction(Intent.ACTION_SEND)
                .setType(if (filePath.endsWith(".csv")) "text/csv" else "application/xml")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$filePath"))
    }

    /**
     * isXls true gives text/csv and false gives application/xml; the Uri goes into EXTRA_STREAM as
     * given, even when it is null.
     */
    fun createShareIntent(file: Uri?, isXls: Boolean): Intent {
        return Intent(Intent.ACTION_SEND)
                .setAction(Intent.ACTION_SEND)
                .setType(if (isXls) "text/csv" else "application/xml")
                .putExtra(Intent.EXTRA_STREAM, file)
    }
}
