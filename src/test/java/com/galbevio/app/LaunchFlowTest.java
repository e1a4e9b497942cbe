/*
 * Drives SplashActivity through Robolectric against the local test server, from the first-launch
 * consent dialog and the location permission answer, through the version record kept in the
 * database, domain fallback, failure toasts and update dialogs, up to the point where MainActivity
 * is the next started activity or is never started. AppTestBase points the app at the server and
 * resets the database and event bus statics after each test, and freshProcess resets the location
 * statics. Changes to shared server state are made inside try/finally so the next test sees the
 * defaults again. The helpers build a previous launch's leftovers, wait for MainActivity, and read
 * the request log.
 */
package com.galbevio.app;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.FirstInstall;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.SplashActivity;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.view.UpdateAppDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SplashActivity's first and later launches up to MainActivity. */
public class LaunchFlowTest extends AppTestBase {

    /**
     * Used both as the expected install record and as the value the server's version "number" is
     * put back to, so that after a test the app and the server again agree that there is no
     * update.
     */
    private static final String VERSION = "1.0.0"; // the manifest's versionName

    @Before
    public void freshProcess() {
        // statics a new process starts with
        BaseApplication.isLocation = false;
        BaseApplication.city = "";
        BaseApplication.province = "";
    }

    @Test
    public void firstLaunchAgreeWithLocationGrantedRunsWholeFlowToMain() {
        // The count is taken before the splash starts, so that asked(from) returns only this
        // launch's paths.
        int from = server.requests().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No isFirstIn key is stored yet, so this is a first launch and the latest dialog is the
        // consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_agree).performClick();
        assertFalse(consent.isShowing());
        // The default passed is true, so a key that was never written fails this check.
        assertFalse(PreferencesUtil.getBoolean("isFirstIn", true));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        // Robolectric also records the system permission screen as a started activity; reading it
        // here removes it, so reachesMain later sees MainActivity and not this intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        // These are the names the assertions below expect as the located city and province; the
        // finally block clears them so that other tests run without them.
        System.setProperty("amap.city", "广州市");
        System.setProperty("amap.province", "广东省");
        Intent main;
        try {
            // The package-level grant and the result callback are both given, as Android does
            // after the user allows the request; 200 is the code the splash asked with.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
            splash.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
            // reachesMain runs inside the try, so the properties are still set while the looper
            // runs the location work.
            main = reachesMain();
        } finally {
            System.clearProperty("amap.city");
            System.clearProperty("amap.province");
        }
        assertTrue(BaseApplication.isLocation);
        assertEquals("广州市", BaseApplication.city);
        assertTrue(splash.isFinishing());
        // version record saved; domain list fetched and probed; version checked; ad config stored
        assertEquals(VERSION, only(BaseApplication.getDaoSession().getFirstInstallDao().loadAll()).getFirstInstall());
        // Order of one launch: the domain list, a probe of the first domain's root, the version
        // check, then the ad config; asked strips the query and the api.php/ segment.
        assertEquals(Arrays.asList("/phoneapi.json", "/", "/version", "/advertInfo"), asked(from));
        // 3 is the portCount value carried by the server's version answer.
        assertEquals(3, PreferencesUtil.getInt("portCount"));
        assertTrue(PreferencesUtil.getString("version").contains("\"notice_id\":3"));
        assertTrue(PreferencesUtil.getString("ad").contains("\"boot_page_advert\":0"));
        assertEquals("1", only(BaseApplication.getDaoSession().getProxyDao().loadAll()).getIsProxy());
        // the located user is registered with city and province as given, and gets the tabs
        mainWithTabs(main);
        // The server keys registered devices by device id; registration only runs once
        // mainWithTabs has started MainActivity with the intent the splash sent.
        assertEquals("广州市", server.devices().get(BaseApplication.deviceId).get("city").getAsString());
        assertEquals("广东省", server.devices().get(BaseApplication.deviceId).get("province").getAsString());
    }

    @Test
    public void firstLaunchAgreeWithLocationDeniedGoesOnWithoutLocation() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Here the permission is not granted at the package level, so only the result array says
        // denied.
        splash.onRequestPermissionsResult(200, new String[]{ACCESS_FINE_LOCATION}, new int[]{PERMISSION_DENIED});
        reachesMain();
        assertFalse(BaseApplication.isLocation);
    }

    @Test
    public void firstLaunchDisagreeSkipsLocationAndStillReachesMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_disagree).performClick();
        assertFalse(consent.isShowing());
        assertFalse(PreferencesUtil.getBoolean("isFirstIn", true));
        // Null means no permission request was made at all, not only that one was refused.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        reachesMain();
        assertFalse(BaseApplication.isLocation);
    }

    @Test
    public void laterLaunchWithSameVersionSkipsConsentAndKeepsCache() {
        // The stored record equals VERSION and isFirstIn is false, so the splash shows no consent
        // dialog and keeps the cached keys.
        previousLaunch(VERSION, "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        reachesMain();
        assertEquals("3", PreferencesUtil.getString("notice_id"));
        assertEquals("old", PreferencesUtil.getString("outIp"));
    }

    @Test
    public void changedVersionNameClearsCachedKeysAndProxyTable() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        previousLaunch("0.9.0", "0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        reachesMain();
        // Cleared keys read back as the empty string.
        assertEquals("", PreferencesUtil.getString("notice_id"));
        assertEquals("", PreferencesUtil.getString("outIp"));
        // the old "0" flag went with the table; the ad fetch then saved a fresh "1"
        assertEquals("1", only(BaseApplication.getDaoSession().getProxyDao().loadAll()).getIsProxy());
        // The old "0.9.0" record is replaced, so exactly one row remains and it holds the current
        // version.
        assertEquals(VERSION, only(BaseApplication.getDaoSession().getFirstInstallDao().loadAll()).getFirstInstall());
    }

    @Test
    public void deadFirstDomainFallsBackToTheNextOne() {
        PreferencesUtil.putBoolean("isFirstIn", false);
        // With this flag set, the first domain in the list fails, which the expected probe of
        // "/dead/" below reflects.
        server.setDeadDomainFirst(true);
        try {
            int from = server.requests().size();
            Robolectric.buildActivity(SplashActivity.class).setup();
            reachesMain();
            // the next domain serves the version check and the ad config unprobed
            assertEquals(Arrays.asList("/phoneapi.json", "/dead/", "/version", "/advertInfo"), asked(from));
            // The client's base URL ends up on the working domain's api.php/.
            assertEquals(server.baseUrl() + "api.php/", com.galbevio.app.net.RetrofitClient.baseUrl);
        } finally {
            server.setDeadDomainFirst(false);
        }
    }

    @Test
    public void agreeAfterAnEarlierDenialClosesTheConsentDialogAndGoesOn() {
        // With a rationale pending, agreeing closes the dialog but no new request is made, as the
        // null check below shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_agree).performClick();
        assertFalse(consent.isShowing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        reachesMain();
    }

    @Test
    public void failedDomainListOrVersionCheckIsShownToTheUser() {
        PreferencesUtil.putBoolean("isFirstIn", false);
        Constant.DUO_DUO_URL = server.baseUrl() + "dead/phoneapi.json";
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The toast is posted after a network answer that arrives on another thread, so the test
        // waits for it instead of checking at once.
        idleUntil(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));

        // Without this reset the second wait would match the first launch's toast at once and
        // prove nothing.
        ShadowToast.reset();
        Constant.DUO_DUO_URL = server.baseUrl() + "phoneapi.json";
        server.setDeadEndpoint("version");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            idleUntil(() -> "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setDeadEndpoint(null);
        }
        // Neither launch started any activity; a MainActivity intent from either one would still
        // be queued here.
        assertNull(nextStarted());
    }

    @Test
    public void updateAnnouncedAtSplashStopsThereOnlyWhenForced() {
        PreferencesUtil.putBoolean("isFirstIn", false);
        JsonObject version = server.data().getAsJsonObject("version");
        // An announced update to a number above VERSION; without must_update the splash still goes
        // on to MainActivity.
        version.addProperty("update_advance", 1);
        version.addProperty("number", "9.9.9");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            reachesMain(); // optional: the splash goes on
            version.addProperty("must_update", 1);
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The dialog depends on the version answer, so the test waits for it; the forced
            // update then keeps the splash from starting MainActivity.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(nextStarted());
        } finally {
            // The server runs for the whole class, so its version data must be put back for the
            // other tests.
            version.addProperty("update_advance", 0);
            version.addProperty("must_update", 0);
            version.addProperty("number", VERSION);
        }
    }

    /** What a launch of the given version left behind: its record, proxy flag and cached keys. */
    private static void previousLaunch(String version, String proxyFlag) {
        // isFirstIn false makes the next splash a later launch, so no consent dialog is shown.
        PreferencesUtil.putBoolean("isFirstIn", false);
        PreferencesUtil.putString("notice_id", "3");
        PreferencesUtil.putString("outIp", "old");
        // A null id makes save insert a new row.
        BaseApplication.getDaoSession().getFirstInstallDao().save(new FirstInstall(null, version));
        BaseApplication.getDaoSession().getProxyDao().save(new Proxy(null, proxyFlag));
    }

    /**
     * nextStarted removes the intent it returns, so the lambda keeps it in a one-element array;
     * calling nextStarted again would give the one after it.
     */
    private static Intent reachesMain() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        // If any other activity is started first, the test fails here instead of skipping it.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Fails unless the table holds exactly one row, then returns that row.
     */
    private static <T> T only(List<T> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** Paths the server saw since request number from, without query and api.php/space/. */
    private static List<String> asked(int from) {
        // Each logged request starts with a method and a space: "GET /api.php/space/version?x=1"
        // becomes "/api.php/space/version?x=1", then "/api.php/space/version", then "/version".
        List<String> all = server.requests();
        List<String> paths = new ArrayList<>();
        for (String r : all.subList(from, all.size())) {
            // The pattern is greedy, so everything from api.php/ up to the last slash is removed.
            paths.add(r.substring(r.indexOf(' ') + 1).split("\\?")[0].replaceAll("api\\.php/.*/", ""));
        }
        return paths;
    }
}
