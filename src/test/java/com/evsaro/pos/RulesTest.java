/*
 * Robolectric tests for the rules under ordering: the exact request paths the screens send, how
 * the menu counts and the cart follow PublicConfig.newOrderList, what a refused order leaves, how
 * failed calls end, and that all calls share one Volley queue. Paths are read back from the
 * screens' "linke" log entries, not from the service.
 */
package com.evsaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.evsaro.pos.Models.TableDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules the ordering jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    /** The last address that the screens logged before calling the service. */
    private static String lastCall() {
        // Keeps the last "linke" message and cuts everything up to ".svc/", leaving only the path;
        // with no such entry url stays null and substring fails the test.
        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("linke")) url = item.msg;
        return url.substring(url.indexOf(".svc/") + 5);
    }

    /**
     * Only the id, passed twice, and the quantity vary between entries.
     */
    private static TableDetailsModel item(int id, int qty) {
        return new TableDetailsModel(id, id, "", "", "1", "", qty);
    }

    @Test
    public void requestStringsJoinPairsWithoutATrailingSeparator() throws Exception {
        signIn();
        open(TableDetailsActivity.class, table(2, ""));
        // A cart whose only entry has quantity 0 sends nothing at all.
        PublicConfig.newOrderList.add(item(4, 0));
        CartActivity cart = open(CartActivity.class, new Intent());
        shadowOf(cart).clickMenuItem(R.id.action_add);
        assertTrue("nothing to send", ShadowLog.getLogsForTag("linke").isEmpty());
        // Entries 1×2, 2×0, 3×1 and 4×0: the zero entries are dropped and the rest are joined as
        // "1-2_3-1" with no "_" after the last, followed by table 2 and user 1.
        PublicConfig.newOrderList.add(0, item(1, 2));
        PublicConfig.newOrderList.add(1, item(2, 0));
        PublicConfig.newOrderList.add(2, item(3, 1));
        shadowOf(cart).clickMenuItem(R.id.action_add);
        assertEquals("AddOrder/1-2_3-1/2/1", lastCall());
        await(() -> cart.isFinishing());

        TableDetailsActivity taken = open(TableDetailsActivity.class, next(cart));
        row(loaded(taken, R.id.ordersList, 2), 0).findViewById(R.id.ivPlus).performClick();
        shadowOf(taken).clickMenuItem(R.id.action_save);
        assertEquals("EditOrder/1-3_3-1/1", lastCall());

        // The order is overwritten straight through the service, then reopened and saved
        // unchanged; the test pins the exact path that save produces.
        call("EditOrder/0-0_/1");
        TableDetailsActivity emptied = open(TableDetailsActivity.class, table(2, "1"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(emptied).clickMenuItem(R.id.action_save);
        assertEquals("EditOrder/0,0;/1", lastCall());
    }

    @Test
    public void theMenuCountsOnForItemsInTheCartAndALongPressRemovesTheRightOne() throws Exception {
        signIn();
        // The fab leaves the taken table's two coffees and one orange juice in the cart, so the
        // menu's coffee counter starts at 2.
        TableDetailsActivity taken = takenTable().get();
        loaded(taken, R.id.ordersList, 2);
        taken.findViewById(R.id.fab).performClick();
        Intent drinks = new Intent().putExtra("id", "1").putExtra("en-name", "Drinks");
        RecyclerView meals = loaded(open(CategoryDetailsActivity.class, drinks), R.id.mealsList, 3);
        assertEquals("2", text(row(meals, 0), R.id.tvCounter));

        // A tap raises the existing coffee entry to 3 instead of adding a second entry.
        touch(meals, 0, false);
        assertEquals(2, PublicConfig.newOrderList.size());
        assertEquals(3, PublicConfig.newOrderList.get(0).getQty());

        // The long press removes coffee's own entry; orange juice is what remains.
        touch(meals, 0, true);
        assertEquals(1, PublicConfig.newOrderList.size());
        assertEquals("Orange Juice", PublicConfig.newOrderList.get(0).getItemEnName());
    }

    @Test
    public void aScreenResumedAgainCountsEachPlusOnce() throws Exception {
        ActivityController<TableDetailsActivity> controller = takenTable();
        RecyclerView lines = loaded(controller.get(), R.id.ordersList, 2);
        controller.pause().resume();
        Dialog reloading = ShadowDialog.getLatestDialog();
        await(() -> !reloading.isShowing());
        // The resume reloads the order behind a dialog; one plus then adds one coffee, 40.25 +
        // 12.5 = 52.75, both on screen and in the static total.
        row(lines, 0).findViewById(R.id.ivPlus).performClick();
        // The condition holds at once, so this only drains the main looper twice.
        await(() -> true);
        assertEquals("52.75", ((TextView) controller.get().findViewById(R.id.tvTotal)).getText().toString());
        assertEquals(52.75, TableDetailsActivity.total, 0);
    }

    @Test
    public void aRefusedOrderLeavesTheUserOnTheCartWithItKept() throws Exception {
        signIn();
        open(TableDetailsActivity.class, table(2, ""));
        // User 2 takes table 2 through the service before the cart, opened for that table as free,
        // sends its order.
        call("AddOrder/4-1/2/2");
        PublicConfig.newOrderList.add(item(1, 2));
        CartActivity cart = open(CartActivity.class, new Intent());
        shadowOf(cart).clickMenuItem(R.id.action_add);
        Dialog waiting = ShadowDialog.getLatestDialog();
        await(() -> !waiting.isShowing());
        assertFalse(cart.isFinishing());
        assertNull(next(cart));
        assertEquals(1, PublicConfig.newOrderList.size());
        assertEquals(2, PublicConfig.newOrderList.get(0).getQty());
    }

    @Test
    public void failedCallsAreTriedAFewTimesThenReported() throws Exception {
        signIn();
        // For order 99, which the service never created, the screen ends with the disconnected
        // toast after seven logged calls.
        open(TableDetailsActivity.class, table(2, "99"));
        await(() -> SplashActivity.disconnectedMessage.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, ShadowLog.getLogsForTag("linke").size());

        TableDetailsActivity taken = takenTable().get();
        loaded(taken, R.id.ordersList, 2);
        taken.findViewById(R.id.fab).performClick();
        // With the service stopped the save fails, showing a second toast, and the screen stays
        // open.
        service.stop();
        shadowOf(taken).clickMenuItem(R.id.action_save);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(taken.isFinishing());

        CartActivity cart = open(CartActivity.class, new Intent());
        touch(loaded(cart, R.id.mealsList, 2), 0, false);
        shadowOf(cart).clickMenuItem(R.id.action_add);
        // The cart's send fails as well, giving the third toast, and the cart stays open.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertFalse(cart.isFinishing());

        // All of them went through the app's one request queue.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }
}
