/*
 * Holds a title and a body as Android string resource IDs.
 */
package com.gardeza.countit.ui

import androidx.annotation.StringRes

data class PrivacyPolicyInfo(@StringRes val title: Int, @StringRes val body: Int)
