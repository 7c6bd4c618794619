/*
 * Wraps one Context to answer questions about installed packages and callers: application and
 * package info, labels, permission checks, whether a uid owns a package, and whether the caller is
 * an instant app. Each method reads this.a, the Context given to the constructor. Several methods
 * go straight to its PackageManager and let NameNotFoundException reach the caller.
 */
package com.google.android.gms.common.b;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class b_2 {
    private final Context a;

    public b_2(@RecentlyNonNull Context context) {
        this.a = context;
    }

    @RecentlyNonNull
    public ApplicationInfo a(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @RecentlyNonNull
    public PackageInfo b(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    // Checks whether the given package belongs to the given uid
    @TargetApi(19)
    public final boolean a(int uid, @RecentlyNonNull String packageName) {
        // On API 19 and later, checkPackage throws SecurityException when the uid does not own the
        // package, which becomes false. A null AppOps service throws NullPointerException, and
        // that is not caught here.
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                Object systemService = this.a.getSystemService("appops");
                if (systemService != null) {
                    ((AppOpsManager) systemService).checkPackage(uid, packageName);
                    return true;
                }
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // On older versions, scans the packages that share the uid; a null name or no packages
            // gives false.
            String[] packagesForUid = this.a.getPackageManager().getPackagesForUid(uid);
            if (!(packageName == null || packagesForUid == null)) {
                for (int index = 0; index < packagesForUid.length; index++) {
                    if (packageName.equals(packagesForUid[index])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @RecentlyNonNull
    public CharSequence b(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
        // Looks up ApplicationInfo with flags 0 and returns its display label.
        return this.a.getPackageManager().getApplicationLabel(this.a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public int a(@RecentlyNonNull String permission) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for the current IPC caller or this
        // process.
        return this.a.checkCallingOrSelfPermission(permission);
    }

    // Checks whether the calling process is an instant app
    public boolean a() {
        String nameForUid;
        // A call from this app's own process checks this app itself.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp(this.a);
        }
        // Otherwise, from Android O, resolves the caller's uid to a package name; if that fails,
        // or on older versions, the answer is false.
        if (PlatformVersion.isAtLeastO() && (nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid())) != null) {
            return this.a.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }
}
