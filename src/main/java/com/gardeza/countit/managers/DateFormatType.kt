/*
 * Lists the display styles; their order matters because DateFormatManager converts styles to and
 * from ordinals.
 */
package com.gardeza.countit.managers

enum class DateFormatType {
    EUROPE,
    AMERICAN,
    PC_READABLE,
}
