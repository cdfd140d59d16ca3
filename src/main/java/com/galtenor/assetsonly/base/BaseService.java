package com.galtenor.assetsonly.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtenor.assetsonly.util.LogUtil;

/**
 * Started by BGReceiver with where it came from ("from") and the forwarded broadcast ("intent").
 */
public class BaseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so nothing is logged then.
        if (intent != null) {
            Intent from = intent.getParcelableExtra("intent");
            LogUtil.log("BaseService", "from=" + intent.getIntExtra("from", 0)
                    + " intent=" + (from == null ? null : from.getAction()));
        }
        // START_NOT_STICKY: a killed process does not bring the service back until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
