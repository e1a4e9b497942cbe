package com.galbevio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Host part shared by the tests: the stand-in server on this machine, the app pointed at it,
 * and the static state that Android would drop with the process reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        Constant.DUO_DUO_URL = server.baseUrl() + "phoneapi.json";
        RetrofitClient.baseUrl = server.baseUrl() + "api.php/";
        System.setProperty("online.dialog.url", server.baseUrl() + "online.txt");
        // ARouter keeps the Application of its first init; navigation must use this test's one.
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void dropProcessState() throws Exception {
        BaseApplication.mDaoMaster = null;
        BaseApplication.mDaoSession = null;
        setStatic(BaseApplication.class, "db", null);
        setStatic(BaseApplication.class, "mDbHelper", null);
        setStatic(EventBus.class, "defaultInstance", null);
        GlobalVolley.getInstance(RuntimeEnvironment.getApplication()).stop();
        setStatic(GlobalVolley.class, "requestQueue", null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 15 s");
    }

    /** Starts MainActivity (with the intent the app sent, or none) and runs the looper until its four tabs are built. */
    protected static MainActivity mainWithTabs(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View bar = main.findViewById(R.id.easy_navigation_bar);
        idleUntil(() -> {
            for (String tab : new String[]{"首页", "排行榜", "热搜榜", "我的"}) {
                ArrayList<View> found = new ArrayList<>();
                bar.findViewsWithText(found, tab, View.FIND_VIEWS_WITH_TEXT);
                if (found.isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        return main;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent, as Android would. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
