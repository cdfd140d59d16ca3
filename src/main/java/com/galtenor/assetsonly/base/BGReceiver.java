package com.galtenor.assetsonly.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galtenor.assetsonly.util.LogUtil;
import com.galtenor.assetsonly.util.StateUtil;

public class BGReceiver extends BroadcastReceiver {

    /**
     * The pending fields and this handler belong to one receiver object, so bursts are only merged
     * across broadcasts delivered to the same instance.
     */
    private Handler handler = new Handler();

    private Context pendingContext;
    private Intent pendingIntent;

    private Runnable delayedStart =new Runnable() {
        @Override
        public void run() {
            startBaseService(pendingContext,pendingIntent);
        }
    };

    private void startBaseService(Context pendingContext, Intent pendingIntent) {
        // Failures to start are only logged; the broadcast is not retried.
        try {
            LogUtil.log("BGReceiver","BGReceiver " + pendingIntent.getAction());
            Intent intent = new Intent(pendingContext, BaseService.class);
            intent.putExtra("from", 2);
            // The original broadcast is forwarded so the service can see its action.
            intent.putExtra("intent", pendingIntent);
            BaseUtil.startService(intent, pendingContext);
        } catch (Exception e) {
            LogUtil.log("BGReceiver","startService e=" + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StateUtil.isDisabled()) {
            return;
        }
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }
        // A missing preference counts as enabled.
        boolean use_lebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
        if (!use_lebian) {
            return;
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Connectivity changes come in bursts; only the last one within 3 seconds starts the service.
            pendingIntent = intent;
            // The runnable reads these fields when it runs, so it always starts the service with
            // the newest intent and context, not those of the first broadcast.
            pendingContext = context;
            handler.removeCallbacks(delayedStart);
            handler.postDelayed(delayedStart,3000);
        } else {
            startBaseService(context, intent);
        }
    }
}
