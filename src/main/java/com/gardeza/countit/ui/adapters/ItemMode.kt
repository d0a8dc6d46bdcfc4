/*
 * Enum of four item modes; no adapter in this package reads it.
 */
package com.gardeza.countit.ui.adapters

enum class ItemMode {
    NONE, SELECTABLE, CLICKABLE, EXPANDABLE
}
