/*
 * Holds the string keys, the -1 value for "no id" and the path strings that other code shares;
 * IntentCreator builds its intents from the ACTION_UPDATED, ACTION_LIST_UPDATED, EXTRA_COUNTER_ID
 * and EXTRA_COUNTER_CURRENT keys here. An intent and its reader must use the same constant for a
 * value to arrive, so changing a string's value breaks any side that still uses the old one.
 */
package com.gardeza.commons;

public class SharedConstants {

    public static final String ACTION_UPDATED = "action_updated";
    public static final String ACTION_DELETED = "action_deleted";
    public static final String ACTION_LIST_UPDATED = "action_list_updated";

    public static final String EXTRA_COUNTER_ID = "extra_id";
    public static final String EXTRA_COUNTER_CURRENT = "extra_current";
    public static final String EXTRA_COUNTER_TITLE = "extra_title";
    public static final String EXTRA_COUNTER_IS_PINNED = "extra_is_pinned";
    public static final String EXTRA_COUNTER_LIMIT = "extra_limit";
    public static final String EXTRA_COUNTER_HAS_LIMIT = "extra_has_limit";
    public static final String EXTRA_COUNTER_INCREMENT = "extra_increment";
    public static final String EXTRA_COUNTER_COLOR = "extra_color";
    public static final String EXTRA_COUNTER_ORDER = "extra_order";

    public static final String EXTRA_COUNTERS = "extra_counters";

    public static final String EXTRA_COUNTER_REQUEST_DESCRIPTION = "extra_request_description";

    public static final int INVALID_ID = -1;

    public static final String WEAR_MESSAGE_PATH = "/counter/message";
    /**
     * Unlike the two paths around it, this one ends with a slash.
     */
    public static final String WEAR_COUNTER_PATH = "/counter/counters/";
    public static final String WEAR_COUNTERS_PATH = "/counter/counters_list";
}
