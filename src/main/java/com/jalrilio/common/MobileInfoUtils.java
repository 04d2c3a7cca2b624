/*
 * Finds which of the listed auto-start screens this device can open and turns that result into
 * dialog text. The value isAdvance returns is the shared key: getTitle and getMessage take it as
 * given and use it to index the same table.
 */
package com.jalrilio.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Device makers whose phones stop background apps unless they are allowed to auto-start, with the
 * screen where that is allowed.
 */
public class MobileInfoUtils {

    /**
     * Each row is {maker name, package, activity}. Rows are tried in order, and the first one that
     * resolves wins.
     */
    private static final String[][] AUTO_START = {
            {"Xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"Huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"Oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"Vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"Asus", "com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
    };

    /**
     * The 1-based row of the auto-start screen this device has, or -1; with open, starts it.
     */
    public static int isAdvance(Context context, boolean open) {
        for (int i = 0; i < AUTO_START.length; i++) {
            final Intent intent = new Intent().setComponent(new ComponentName(AUTO_START[i][1], AUTO_START[i][2]));
            // resolveActivity returns null when no installed activity matches, so only rows
            // present on this device pass.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                if (open) {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Returning i + 1 leaves 0 unused. A match on the third row returns 3, which
                // getTitle maps back to AUTO_START[2].
                return i + 1;
            }
        }
        return -1;
    }

    public static String getTitle(int advanced) {
        if (advanced <= 0) {
            return "Keep the Lock Screen running";
        }
        // Values from 1 to the table length are valid; a larger value throws
        // ArrayIndexOutOfBoundsException.
        return "Allow auto-start on " + AUTO_START[advanced - 1][0];
    }

    public static String getMessage(int advanced) {
        if (advanced <= 0) {
            return "Some phones stop apps running in the background. If the Lock Screen stops showing, "
                    + "allow it to auto-start and exclude it from battery optimisation in your phone's settings.";
        }
        return "Your " + AUTO_START[advanced - 1][0] + " phone stops apps from starting by themselves. "
                + "Allow the Lock Screen to auto-start on the next screen so that it keeps running.";
    }
}
