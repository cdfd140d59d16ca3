package com.galtenor.assetsonly.util;

/**
 * The module's on/off state.
 */
public class StateUtil {

    /**
     * Starts false, and only isDisabled reads it.
     */
    private static boolean disabled = false;

    public static boolean isDisabled() {
        return disabled;
    }
}
