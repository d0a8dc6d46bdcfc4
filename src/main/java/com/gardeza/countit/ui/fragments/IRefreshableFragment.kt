/*
 * Contract for fragments whose displayed data can be reloaded on demand.
 */
package com.gardeza.countit.ui.fragments

interface IRefreshableFragment {
    fun refresh()
}
