package com.galvitec.armagearab;

import android.app.Activity;

/**
 * The game's activity; the channel activity extends it.
 */
public class MainActivity extends Activity {

    /**
     * Protected so the channel activity subclass logs under the same tag.
     */
    protected static final String TAG = "MainActivity";

    /**
     * The game's channel code for this build ("21" and "10" are other channels' builds).
     */
    protected String platform = "1";
}
