/*
 * Robolectric tests of AppUtil's answers through the running game activity: an installed-app check
 * gated by privacy consent, the ABI type from manifest metadata, and the device ids.
 */
package com.misarel.AndroidClover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.misarel.android.MetaInfo;
import com.misarel.gsp.android.GspLocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private void privacyAgreed(boolean agreed) {
        // commit writes synchronously to the same file and key that MetaInfo.getIsPrivacyAgreed
        // reads.
        main.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
                .putBoolean(MetaInfo.KEY_PRIVACY_AGREED, agreed).commit();
    }

    @Test
    public void installedAppsAreAnsweredOnlyAfterPrivacyConsent() {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(main.getPackageManager()).installPackage(notes);

        // Before consent the test expects false even for a package that is installed.
        assertFalse(AppUtil.isAppInstalled("com.example.notes"));
        privacyAgreed(true);
        assertTrue(AppUtil.isAppInstalled("com.example.notes"));
        assertFalse(AppUtil.isAppInstalled("com.example.missing"));
        // A blank name is expected to give false.
        assertFalse(AppUtil.isAppInstalled(" "));
    }

    @Test
    public void abiTypeIsTheManifestMetaData() {
        assertEquals("64", AppUtil.getAbiType());
    }

    @Test
    public void deviceIdsComeFromTheDeviceAndStorage() {
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The OAID goes through GspLocalStorage, the store GspMetaInfo.getOaid reads.
        GspLocalStorage.setStringValueByKey(main, GspLocalStorage.KEY.oaid, "oaid-77");
        assertEquals("a1b2c3d4", AppUtil.getAndroidId());
        assertEquals("oaid-77", AppUtil.getOaid());
    }
}
