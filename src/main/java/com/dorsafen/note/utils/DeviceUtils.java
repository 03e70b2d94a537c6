/*
 * Decides whether the device counts as a tablet, first from the configured smallest screen width
 * and, only when that width is undefined, from the physical screen diagonal in inches.
 */
package com.dorsafen.note.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * 判断设备是否是平板
     * 最小宽度 >= 600dp 为平板；最小宽度未定义时，屏幕对角线大于6.5英寸为平板
     */
    public static boolean isTablet(Context context)
    {
        boolean isTabDevice = false;
        try {
            Configuration configuration =  context.getResources().getConfiguration();
            int widthDp = configuration.smallestScreenWidthDp;
            // Any smallest width of 600 dp or more counts as a tablet, and the diagonal is not
            // checked.
            if (widthDp >= 600) {
                isTabDevice = true;
            }else if (widthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // Pixels divided by dots per inch gives inches, e.g. 1080 px at 400 dpi is 2.7 in
                // wide.
                float width = metrics.widthPixels/metrics.xdpi;
                float height = metrics.heightPixels/metrics.ydpi;
                double screenDiagonal = Math.sqrt( Math.pow(width,2) + Math.pow(height,2) );
                // With 2.7 in by 4.8 in, the diagonal is about 5.5 in, so the result stays false.
                if (screenDiagonal > 6.5) {
                    isTabDevice = true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing window service, is only printed and leaves the result
            // false.
            e.printStackTrace();
        }
        return isTabDevice;
    }

}
