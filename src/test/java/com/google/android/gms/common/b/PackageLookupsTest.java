/*
 * Tests b_2's package and permission queries against Robolectric's shadow package manager, with
 * the app's own package as the present case and made-up names as absent ones. Each test uses the
 * shared instance over the application context and, where needed, changes the shadow's state
 * (granted permissions, installed packages, calling uid, uid names) before asking again.
 */
package com.google.android.gms.common.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class PackageLookupsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final String self = app.getPackageName();
    private final b_2 lookups = new b_2(app);

    @Test
    public void looksUpInstalledPackagesAndRejectsAbsentOnes() throws Exception {
        assertEquals(self, lookups.a(self, 0).packageName);
        assertEquals(self, lookups.b(self, 0).packageName);
        assertEquals(self, lookups.b(self).toString());
        // All three lookups are expected to throw NameNotFoundException for an absent package
        // rather than return null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> lookups.a("com.example.absent", 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> lookups.b("com.example.absent", 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> lookups.b("com.example.absent"));
    }

    @Test
    public void permissionCheckFollowsWhatWasGranted() {
        // The check is expected to report denied until the shadow application grants the
        // permission.
        assertEquals(PackageManager.PERMISSION_DENIED, lookups.a(Manifest.permission.WAKE_LOCK));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        assertEquals(PackageManager.PERMISSION_GRANTED, lookups.a(Manifest.permission.WAKE_LOCK));
    }

    @Test
    public void aUidOwnsOnlyItsOwnPackages() {
        int uid = app.getApplicationInfo().uid;
        assertTrue(lookups.a(uid, self));
        // Both parts must match: the right uid with a package it lacks, or the next uid with the
        // app's package, gives false.
        assertFalse(lookups.a(uid, "com.example.other"));
        assertFalse(lookups.a(uid + 1, self));
    }

    @Test
    public void theInstantAppCheckAsksAboutTheCaller() {
        // With no setup the binder caller is the app itself, which is not instant.
        assertFalse(lookups.a());

        PackageInfo instant = new PackageInfo();
        instant.packageName = "com.example.instant";
        instant.applicationInfo = new ApplicationInfo();
        instant.applicationInfo.packageName = instant.packageName;
        instant.applicationInfo.privateFlags = ApplicationInfo.PRIVATE_FLAG_INSTANT;
        shadowOf(app.getPackageManager()).installPackage(instant);
        // A uid other than this process's becomes the binder caller, so a true answer cannot come
        // from the app's own package.
        int caller = Process.myUid() + 1;
        ShadowBinder.setCallingUid(caller);
        // Until the caller's uid has a package name, no instant package is linked to it, so the
        // check stays false.
        assertFalse(lookups.a());
        shadowOf(app.getPackageManager()).setNameForUid(caller, instant.packageName);
        // Once the uid names the package installed with PRIVATE_FLAG_INSTANT, the check is true.
        assertTrue(lookups.a());
    }
}
