package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.Intent;

public class BaseUtil {

    /**
     * Any exception from startService reaches the caller unchanged.
     */
    public static void startService(Intent intent, Context context) {
        context.startService(intent);
    }
}
