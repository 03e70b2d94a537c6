/*
 * Wraps android.util.Log under one fixed tag with a static level threshold: each method logs only
 * when its own rank (V=1, D=3, I=5, W=7, E=9) is at least the current level, then passes the
 * message to addDebugShowMsg. The level starts at 1, so every message is printed until setLevel
 * raises it.
 */
package com.vivo.health.deviceRpcSdk;

import android.util.Log;

public class RpcLogger
{
    /**
     * Example: level 6 suppresses v, d and i but keeps w and e; level 10 silences everything.
     */
    private static int                level  = 1;

    private static final String TAG = "RpcLogger";

    final private static int          V      = 1;

    final private static int          D      = 3;

    final private static int          I      = 5;

    final private static int          W      = 7;

    final private static int          E      = 9;

    public static void setLevel(int level)
    {
        // Logged at verbose level without checking the current threshold.
        Log.v(TAG,"setLevel:"+level);
        RpcLogger.level = level;
    }

    /**
     * 输出verbose log
     */
    public static void v(String msg)
    {
        if (V < level)
        {
            return;
        }
        Log.v(TAG, msg);
        addDebugShowMsg(msg);
    }

    /**
     * 输出debug log
     */
    public static void d(String msg)
    {
        if (D < level)
        {
            return;
        }
        Log.d(TAG, msg);
        addDebugShowMsg(msg);
    }

    /**
     * 输出info log
     */
    public static void i(String msg)
    {
        if (I < level)
        {
            return;
        }
        Log.i(TAG, msg);
        addDebugShowMsg(msg);
    }

    /**
     * 输出warn log
     */
    public static void w(String msg)
    {
        if (W < level)
        {
            return;
        }
        Log.w(TAG, msg);
        addDebugShowMsg(msg);
    }

    /**
     * 输出error log
     */
    public static void e(String msg)
    {
        if (E < level)
        {
            return;
        }
        Log.e(TAG, msg);
        addDebugShowMsg(msg);
    }

    /**
     * 输出error log
     */
    public static void e(String msg, Throwable tr)
    {
        if (E < level)
        {
            return;
        }

        // The throwable goes to Log.e for its stack trace; addDebugShowMsg receives only the
        // message text.
        Log.e(TAG, msg + "\n", tr);
        addDebugShowMsg(msg);
    }

    private static void addDebugShowMsg(String msg)
    {
    }

}
