/*
 * Holds two ordered lists of explicit intents that point at vendor settings activities, each built
 * by screen from a package name and an activity class name.
 */
package app.cleaner.startup;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * The vendor screens where the user lets an app start on its own, in the order they are tried.
 */
public class AutoStartIntents {
    /**
     * The intent gets no action, data or flags, only an explicit component, so it resolves only on
     * a device where that exact package and activity are installed; starting it anywhere else
     * throws ActivityNotFoundException.
     */
    private static Intent screen(String packageName, String activity) {
        return new Intent().setComponent(new ComponentName(packageName, activity));
    }

    /**
     * Twelve entries. Two packages appear twice with different activity classes,
     * com.coloros.safecenter and com.iqoo.secure, so both class names of each get a turn.
     * Arrays.asList gives a fixed-size list: add and remove throw, set does not, and the Intent
     * objects inside stay mutable.
     */
    public static final List<Intent> legacyIntents = Arrays.asList(
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            screen("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));

    /**
     * Eight entries. The miui, vivo, samsung and asus screens repeat legacy entries, but here the
     * vivo screen comes before the iqoo one, the reverse of the legacy order.
     */
    public static final List<Intent> modernIntents = Arrays.asList(
            screen("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            screen("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            screen("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            screen("com.oplus.safecenter", "com.oplus.safecenter.startupapp.StartupAppListActivity"),
            screen("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            screen("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            screen("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            screen("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));
}
