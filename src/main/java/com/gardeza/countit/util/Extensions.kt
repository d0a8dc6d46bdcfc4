/*
 * Small helpers for Kotlin callers: a fragment-argument builder, a dialog builder whose colours
 * come from the theme, and analytics logging that tolerates a null instance.
 */
package com.gardeza.countit.util

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.gardeza.countit.R
import kotlin.Pair

/**
 * This fills a new Bundle through the lambda, sets it as the arguments and returns the same
 * fragment, so creating and configuring it can be chained in one expression.
 */
fun <T : Fragment> T.setArguments(block: Bundle.() -> Unit): T {
    val bundle = Bundle()
    block.invoke(bundle)
    arguments = bundle
    return this
}

/**
 * The colours are theme attributes, so the dialog follows whichever theme the context carries.
 */
fun Context.getBaseMaterialDialog(): MaterialDialog.Builder =
        MaterialDialog.Builder(this)
                .titleColorAttr(R.attr.textPrimary)
                .contentColorAttr(R.attr.textPrimary)
                .backgroundColorAttr(R.attr.windowBackground)

/**
 * A null receiver drops the event silently. If a key repeats, the later pair's value wins because
 * putString replaces it.
 */
fun FirebaseAnalytics?.logEvent(eventName: String, vararg info: Pair<String, String>) {
    val bundle = Bundle().apply {
        info.forEach { p ->
            putString(p.first, p.second)
        }
    }
    this?.logEvent(eventName, bundle)
}
