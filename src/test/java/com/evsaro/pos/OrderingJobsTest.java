/*
 * Robolectric tests for ordering: browsing categories and meals, building a cart by tapping meals,
 * and sending that cart for a free or a taken table. Cart contents live in
 * PublicConfig.newOrderList, which AppTestBase empties before each test, so the menu, cart and
 * table screens of one test all work on the same entries.
 */
package com.evsaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menu, and the cart that orders from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderingJobsTest extends AppTestBase {

    /**
     * The category id travels as a string, and the names use the hyphenated keys "en-name" and
     * "ar-name".
     */
    private static Intent category(String id) {
        return new Intent().putExtra("id", id).putExtra("en-name", "Drinks").putExtra("ar-name", "مشروبات");
    }

    @Test
    public void menuListsCategoriesAndTheDrawerSwitchesThem() throws Exception {
        signIn();
        MenuActivity menu = open(MenuActivity.class, new Intent());
        // The seed holds three categories, the first being Drinks with id "1".
        RecyclerView categories = loaded(menu, R.id.categoriesList, 3);
        assertEquals("Drinks", text(row(categories, 0), R.id.tvName));
        row(categories, 0).performClick();
        Intent drinks = next(menu);
        assertEquals(CategoryDetailsActivity.class.getName(), drinks.getComponent().getClassName());
        assertEquals("1", drinks.getStringExtra("id"));

        CategoryDetailsActivity screen = open(CategoryDetailsActivity.class, drinks);
        RecyclerView meals = loaded(screen, R.id.mealsList, 3);
        assertEquals("Coffee", text(row(meals, 0), R.id.tvMealName));
        // Meal rows show the raw cost, 12.5 for coffee.
        assertEquals("12.5", text(row(meals, 0), R.id.tvMealCost));

        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Drawer row 2 reloads the same meals list with the Desserts category, so the test waits
        // for the count to change to 2 rather than for a new list.
        touch((RecyclerView) screen.findViewById(R.id.navigationDrawerList), 2, false);
        await(() -> meals.getAdapter().getItemCount() == 2);
        assertEquals("Kunafa", text(row(meals, 0), R.id.tvMealName));
        assertEquals("Desserts", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());

        // A switch that fails is tried a few times and reported, and the grid still takes taps.
        service.stop();
        // With the service stopped, the switch to row 0 fails; the toast with the disconnected
        // message shows that the retries have ended.
        touch((RecyclerView) screen.findViewById(R.id.navigationDrawerList), 0, false);
        await(() -> SplashActivity.disconnectedMessage.equals(ShadowToast.getTextOfLatestToast()));
        // The Desserts grid still on screen counts a tap locally, so its first meal's counter
        // reads "1".
        touch(meals, 0, false);
        assertEquals("1", text(row(meals, 0), R.id.tvCounter));
    }

    @Test
    public void theCartOrdersAFreeTableAndAddsToATakenOne() throws Exception {
        signIn();
        TableDetailsActivity free = open(TableDetailsActivity.class, table(2, ""));
        free.findViewById(R.id.fab).performClick();
        assertEquals(MenuActivity.class.getName(), next(free).getComponent().getClassName());

        CategoryDetailsActivity drinks = open(CategoryDetailsActivity.class, category("1"));
        RecyclerView meals = loaded(drinks, R.id.mealsList, 3);
        // Two taps put two coffees in the cart; a tap and then a long press on tea leave no tea,
        // so its counter is hidden.
        touch(meals, 0, false);
        touch(meals, 0, false);
        touch(meals, 1, false);
        touch(meals, 1, true);
        assertEquals("2", text(row(meals, 0), R.id.tvCounter));
        assertEquals(View.INVISIBLE, row(meals, 1).findViewById(R.id.tvCounter).getVisibility());
        shadowOf(drinks).clickMenuItem(R.id.action_add);
        assertEquals(CartActivity.class.getName(), next(drinks).getComponent().getClassName());

        CartActivity cart = open(CartActivity.class, new Intent());
        // One tap on the cart's only line adds a coffee, making 3, the count the table later
        // shows.
        touch(loaded(cart, R.id.mealsList, 1), 0, false);
        shadowOf(cart).clickMenuItem(R.id.action_add);
        await(() -> cart.isFinishing());
        // The free table's screen, still open, now offers printing once the order is sent.
        assertTrue(((Toolbar) free.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_print).isVisible());
        Intent ordered = next(cart);
        // The cart then starts the table screen for table 2, now taken.
        assertEquals(2, ordered.getIntExtra("tableId", 0));
        assertFalse(ordered.getBooleanExtra("isAvailable", true));
        TableDetailsActivity taken = open(TableDetailsActivity.class, ordered);
        RecyclerView lines = loaded(taken, R.id.ordersList, 1);
        assertEquals(" ( 3 ) ", text(row(lines, 0), R.id.tvCount));

        taken.findViewById(R.id.fab).performClick();
        // Tapping meal row 1 once adds a single tea to the taken table's cart.
        touch(loaded(open(CategoryDetailsActivity.class, category("1")), R.id.mealsList, 3), 1, false);
        CartActivity more = open(CartActivity.class, new Intent());
        shadowOf(more).clickMenuItem(R.id.action_add);
        await(() -> more.isFinishing());
        lines = loaded(open(TableDetailsActivity.class, next(more)), R.id.ordersList, 2);
        assertEquals("Tea", text(row(lines, 1), R.id.tvName));
        // The order total is 45: three coffees at 12.5 make 37.5, so the tea accounts for 7.5.
        assertTrue(call("GetOrders/1").startsWith("[{\"ID\":1,\"Total\":\"45\""));
    }
}
