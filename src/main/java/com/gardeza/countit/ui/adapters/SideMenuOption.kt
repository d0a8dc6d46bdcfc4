/*
 * Describes one side-menu row: its id, label and icon resources, and click mode.
 */
package com.gardeza.countit.ui.adapters

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class SideMenuOption(val id: Long, @StringRes val text: Int, @DrawableRes val image: Int, val mode: ItemMode)
