package com.evsaro.pos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.MobileAppService;

/**
 * Starts the back-office stand-in on a free port for each test, and leaves the preferences that
 * StartActivity writes for its address. Seeded: user "waiter"/"1234" (id 1, organization 1).
 */
public abstract class AppTestBase {

    static final List<ActivityController<?>> screens = new ArrayList<>();
    MobileAppService service;
    SharedPreferences prefs;
    String address;

    @Before
    public void startService() throws Exception {
        service = new MobileAppService(0, Paths.get("stubs/seed.txt"));
        address = "http://127.0.0.1:" + service.port();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pos", Context.MODE_PRIVATE);
        prefs.edit().putString("IP", address).putString("base_url", address + "/MobileAppService.svc/").commit();
        PublicConfig.newOrderList = new ArrayList<>();
    }

    /** Screens left open would go on hearing the app-wide broadcasts and events of later tests. */
    @After
    public void stopService() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        service.stop();
    }

    /** What SignInActivity leaves for the seeded waiter. */
    void signIn() {
        prefs.edit().putString("id", "1").putString("OrganizationID", "1").putBoolean("isLogin", true).commit();
    }

    /** A call made straight to the service, to set up or read its state. */
    String call(String path) throws Exception {
        try (InputStream in = new URL(address + "/MobileAppService.svc/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) break;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView loaded(Activity screen, int listId, int rows) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** A table as TablesActivity opens it: free, or taken by the given order. */
    static Intent table(int id, String orderID) {
        return new Intent().putExtra("tableId", id).putExtra("orderID", orderID)
                .putExtra("isAvailable", orderID.isEmpty()).putExtra("name", "Table " + id);
    }

    /** Table 1 taken by order 1 (coffee 2 at 12.5, orange juice 1 at 15.25), its screen open. */
    ActivityController<TableDetailsActivity> takenTable() throws Exception {
        call("AddOrder/1-2_3-1/1/1");
        return start(TableDetailsActivity.class, table(1, "1"));
    }

    /** Touches a row as a finger does: a tap, or a press held past the long-press timeout. */
    static void touch(RecyclerView list, int position, boolean longPress) {
        View row = row(list, position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
