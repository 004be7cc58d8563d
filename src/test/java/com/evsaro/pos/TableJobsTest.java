/*
 * Robolectric tests for the halls list, a hall's tables, a table's order and the waiter's actions
 * on it (plus, minus, save, print, finish, cancel), and the orders list. Each test sets up state
 * through the service with call, drives a screen, then checks either its views or the service's
 * later answers. takenTable supplies table 1 with order 1: two coffees and one orange juice, 40.25
 * in all.
 */
package com.evsaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Halls, tables, a table's order and what the waiter does with it, and the orders list. */
@RunWith(RobolectricTestRunner.class)
public class TableJobsTest extends AppTestBase {

    /**
     * The badge colors the tests expect on hall and table rows.
     */
    private static final int GREEN = 0xFF2E7D32, RED = 0xFFC62828;

    /**
     * The badge is the background of the row's tvName view, which must be a GradientDrawable; its
     * default color is what the tests compare.
     */
    private static int badge(View row) {
        return ((GradientDrawable) row.findViewById(R.id.tvName).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void hallsShowTheirTablesCountAndOpenTheirTables() throws Exception {
        signIn();
        HallsActivity screen = open(HallsActivity.class, new Intent());
        RecyclerView halls = loaded(screen, R.id.hallsList, 2);
        View main = row(halls, 0), garden = row(halls, 1);
        assertEquals("Main Hall", text(main, R.id.tvName));
        // The main hall lists three tables with a GREEN badge; the garden lists two with a RED
        // one.
        assertEquals("3 Tables", text(main, R.id.tvTablesCount));
        assertEquals(GREEN, badge(main));
        assertEquals("2 Tables", text(garden, R.id.tvTablesCount));
        assertEquals(RED, badge(garden));

        // Tapping a hall starts TablesActivity with the int "id" and the "en_name" extras it
        // reads.
        garden.findViewById(R.id.item).performClick();
        Intent tables = next(screen);
        assertEquals(TablesActivity.class.getName(), tables.getComponent().getClassName());
        assertEquals(2, tables.getIntExtra("id", 0));
        assertEquals("Garden", tables.getStringExtra("en_name"));

        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // In the halls drawer, row 3 leads to settings.
        touch((RecyclerView) screen.findViewById(R.id.navigationDrawerList), 3, false);
        assertEquals(SettingsActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void tablesShowFreeOrTakenAndOpenTheTable() throws Exception {
        signIn();
        // Order 1 takes table 2 of hall 1 before the list loads.
        call("AddOrder/2-1/2/1");
        // start rather than open keeps the controller, so the screen can be paused and resumed
        // later.
        ActivityController<TablesActivity> controller = start(TablesActivity.class,
                new Intent().putExtra("id", 1).putExtra("en_name", "Main Hall"));
        TablesActivity screen = controller.get();
        RecyclerView tables = loaded(screen, R.id.tablesList, 3);
        assertEquals("Table 1", text(row(tables, 0), R.id.tvName));
        assertEquals(GREEN, badge(row(tables, 0)));
        assertEquals(RED, badge(row(tables, 1)));

        // A taken table opens with its order id and isAvailable false, the same extras that
        // AppTestBase.table builds.
        row(tables, 1).findViewById(R.id.item).performClick();
        Intent table = next(screen);
        assertEquals(TableDetailsActivity.class.getName(), table.getComponent().getClassName());
        assertEquals(2, table.getIntExtra("tableId", 0));
        assertEquals("1", table.getStringExtra("orderID"));
        assertFalse(table.getBooleanExtra("isAvailable", true));
        assertEquals("Table 2", table.getStringExtra("name"));

        // After the tables are freed through the service, the resume fetches the list again in
        // onResume; the same row turns GREEN once the new adapter is set.
        call("ResetOrderTables/1");
        controller.pause().resume();
        await(() -> badge(row(tables, 1)) == GREEN);
    }

    @Test
    public void aTakenTableShowsItsLinesAndAFreeOneIsEmpty() throws Exception {
        TableDetailsActivity taken = takenTable().get();
        RecyclerView lines = loaded(taken, R.id.ordersList, 2);
        assertEquals("Coffee", text(row(lines, 0), R.id.tvName));
        assertEquals(" ( 2 ) ", text(row(lines, 0), R.id.tvCount));
        // Line total is count times price, 2 × 12.5 = 25; the footer adds the orange juice, 25 +
        // 15.25 = 40.25.
        assertEquals("25", text(row(lines, 0), R.id.tvTotal));
        assertEquals("Total =   40.25", ((TextView) taken.findViewById(R.id.tvTotal)).getText().toString());

        TableDetailsActivity free = open(TableDetailsActivity.class, table(3, ""));
        assertEquals(View.VISIBLE, free.findViewById(R.id.ivEmpty).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.linearLayoutTotal).getVisibility());
        // A free table shows the empty image, hides the total and sets the static action to "add".
        assertEquals("add", TableDetailsActivity.action);
    }

    @Test
    public void plusAndMinusChangeTheLinesAndSaveSendsThem() throws Exception {
        TableDetailsActivity screen = takenTable().get();
        RecyclerView lines = loaded(screen, R.id.ordersList, 2);
        TextView total = screen.findViewById(R.id.tvTotal);

        // Plus on coffee: 3 × 12.5 = 37.5 on the line and 40.25 + 12.5 = 52.75 in the total.
        row(lines, 0).findViewById(R.id.ivPlus).performClick();
        await(() -> total.getText().toString().equals("52.75"));
        assertEquals(" ( 3 ) ", text(row(lines, 0), R.id.tvCount));
        assertEquals("37.5", text(row(lines, 0), R.id.tvTotal));

        // Minus on the orange juice's single unit removes its line: 52.75 − 15.25 = 37.5, with one
        // line left.
        row(lines, 1).findViewById(R.id.ivMinus).performClick();
        await(() -> total.getText().toString().equals("37.5") && lines.getAdapter().getItemCount() == 1);
        // Minus on coffee leaves two: 37.5 − 12.5, shown as "25.0".
        row(lines, 0).findViewById(R.id.ivMinus).performClick();
        await(() -> total.getText().toString().equals("25.0"));

        shadowOf(screen).clickMenuItem(R.id.action_save);
        await(() -> screen.isFinishing());
        // Save finishes the screen; the service then holds a single detail, item 1 at quantity 2,
        // since the pattern matches exactly one object.
        assertTrue(call("GetOrderDetails/1").matches("\\[\\{[^}]*\"ItemID\":1,[^}]*\"Qty\":2,[^}]*\\}\\]"));
    }

    /** The device's print service, which Robolectric lacks: it notes that a job was handed to it. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        static boolean printed;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            printed = true;
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowPrintService.class)
    public void printLoadsTheBillAndPrintsItOnceLoaded() throws Exception {
        // The flag is static, so it is reset before the test relies on it.
        ShadowPrintService.printed = false;
        TableDetailsActivity screen = takenTable().get();
        loaded(screen, R.id.ordersList, 2);
        shadowOf(screen).clickMenuItem(R.id.action_print);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment", shadowOf(dialog).getTitle().toString());
        // Confirming the payment dialog builds the bill as HTML and loads it into the screen's
        // WebView.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(screen.webView).getLastLoadDataWithBaseURL() != null);
        String bill = shadowOf(screen.webView).getLastLoadDataWithBaseURL().data;
        // Each bill row lists name, count, unit price and line total; the footer cell holds the
        // order total.
        assertTrue(bill, bill.contains("<td>Coffee</td><td>2</td><td>12.5</td><td>25</td>"));
        assertTrue(bill, bill.contains("<th>40.25</th>"));
        // Printed once the WebView tells its client that the page has loaded, not before.
        assertFalse(ShadowPrintService.printed);
        WebView webView = screen.webView;
        // The test calls the client's onPageFinished itself with the loaded base URL, and that is
        // what starts the print.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(ShadowPrintService.printed);
    }

    @Test
    public void finishingAnOrderFreesTheTable() throws Exception {
        TableDetailsActivity screen = takenTable().get();
        loaded(screen, R.id.ordersList, 2);
        // Finishing frees table 1 but keeps order 1 with its total.
        shadowOf(screen).clickMenuItem(R.id.action_clear);
        await(() -> screen.isFinishing());
        assertTrue(call("GetTablesByHallId/1").contains("\"ID\":1,\"NameAR\":\"طاولة 1\",\"NameEN\":\"Table 1\",\"IsAvailable\":true"));
        assertTrue(call("GetOrders/1").contains("\"Total\":\"40.25\""));
    }

    @Test
    public void cancellingAnOrderDropsItAndFreesTheTable() throws Exception {
        TableDetailsActivity screen = takenTable().get();
        loaded(screen, R.id.ordersList, 2);
        // Cancelling deletes the order's details and the order itself, and frees table 1 with an
        // empty OrderID.
        shadowOf(screen).clickMenuItem(R.id.action_cancel);
        await(() -> screen.isFinishing());
        assertEquals("[]", call("GetOrderDetails/1"));
        assertTrue(call("GetTablesByHallId/1").contains("\"IsAvailable\":true,\"OrderID\":\"\"},{\"ID\":2"));
        assertEquals("[]", call("GetOrders/1"));
    }

    @Test
    public void ordersShowTheUsersOrdersNewestFirst() throws Exception {
        signIn();
        // The last path part is the user id, so orders 1 and 2 belong to user 1 and order 3 to
        // user 2; only the signed-in user's two orders appear.
        call("AddOrder/1-2/1/1");
        call("AddOrder/7-1_2-1/2/1");
        call("AddOrder/4-1/3/2");
        RecyclerView orders = loaded(open(OrdersActivity.class, new Intent()), R.id.ordersList, 2);
        // Newest first: order 2 (32.5) comes before order 1, whose two coffees make 25.
        assertEquals("2", text(row(orders, 0), R.id.tvOrderNumber));
        assertEquals("32.5", text(row(orders, 0), R.id.tvOrderValue));
        assertEquals("25", text(row(orders, 1), R.id.tvOrderValue));
        // The time is shown as year-month-day, then hours:minutes.
        assertTrue(text(row(orders, 1), R.id.tvOrderTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
