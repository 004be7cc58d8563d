/*
 * Builds the halls screen in onCreate: the drawer toggle, a title and five drawer rows in the
 * saved language, then a GET of GetHalls for the saved OrganizationID whose JSON array becomes
 * HallModel rows in a HallsAdapter. initEventDriven maps a tapped drawer row's position to an
 * action, so the order in which onCreate adds the rows is what ties the two methods together.
 * Opening orders and logging out both replace this screen, while language and settings open above
 * it.
 */
package com.evsaro.pos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.android.volley.Response;
import com.evsaro.pos.Adapters.HallsAdapter;
import com.evsaro.pos.Adapters.NavigationDrawerAdapter;
import com.evsaro.pos.Models.HallModel;
import com.evsaro.pos.Models.SideBarModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Where a signed-in user lands: the organization's halls, and the drawer shared with
 * SettingsActivity.
 */
public class HallsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView sideBar;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_halls);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Without syncing, the toolbar icon would not match the drawer's current open or closed
        // state.
        toggle.syncState();

        ArrayList<SideBarModel> sideBarItems = new ArrayList<SideBarModel>();
        SpannableString s;
        // Only "ar" gives the Arabic title, a right-to-left drawer and Arabic labels; any other or
        // unset value gives English.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {
            s = new SpannableString("الصالات");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // Row order matters: the rows added here at positions 0 to 4 are cases 0 to 4 in
            // initEventDriven, so inserting a row shifts the action of every row after it.
            sideBarItems.add(new SideBarModel("الصالات", R.drawable.ic_ab_table));
            sideBarItems.add(new SideBarModel("الطلبات", R.drawable.ic_ab_orders));
            sideBarItems.add(new SideBarModel("اللغة", R.drawable.ic_ab_lang));
            sideBarItems.add(new SideBarModel("الإعدادات", R.drawable.ic_settings));
            sideBarItems.add(new SideBarModel("تسجيل الخروج", R.drawable.ic_ab_logout));
        } else {
            s = new SpannableString("Halls");
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sideBarItems.add(new SideBarModel(getResources().getString(R.string.tables), R.drawable.ic_ab_table));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.orders), R.drawable.ic_ab_orders));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.language), R.drawable.ic_ab_lang));
            sideBarItems.add(new SideBarModel("Settings", R.drawable.ic_settings));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.logout), R.drawable.ic_ab_logout));
        }
        getSupportActionBar().setTitle(s);

        recyclerView = (RecyclerView) findViewById(R.id.hallsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sideBar = (RecyclerView) findViewById(R.id.navigationDrawerList);
        sideBar.setLayoutManager(new LinearLayoutManager(this));
        sideBar.setAdapter(new NavigationDrawerAdapter(sideBarItems));

        // Must come after sideBar is found above, since the touch listener is attached to it.
        initEventDriven();

        // The address is base_url followed directly by "GetHalls/" and the id, with no separator
        // added; with OrganizationID 7 it ends in "GetHalls/7". Offline or on error
        // ServiceRequest.get never calls the listener, so no adapter is set and the list stays
        // empty.
        ServiceRequest.get(this, getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "GetHalls/"
                + getSharedPreferences("pos", MODE_PRIVATE).getString("OrganizationID", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray halls = new JSONArray(response);
                            ArrayList<HallModel> list = new ArrayList<HallModel>();
                            // A missing or mistyped key throws JSONException out of the loop, so
                            // one bad hall leaves the whole list unset rather than partly shown.
                            for (int i = 0; i < halls.length(); i++) {
                                JSONObject hall = halls.getJSONObject(i);
                                list.add(new HallModel(hall.getString("NameAR"), hall.getString("NameEN"),
                                        hall.getString("Description"), hall.getInt("ID"), hall.getBoolean("IsActive"),
                                        hall.getInt("NoOfTables"), hall.getInt("OrganizationID")));
                            }
                            recyclerView.setAdapter(new HallsAdapter(list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initEventDriven() {
        sideBar.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), sideBar, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // RecyclerView.NO_POSITION (-1), possible while the rows are changing, matches no
                // case and does nothing.
                switch (position) {
                    case 0:
                        // The row for this screen itself only closes the drawer.
                        if (drawer.isDrawerOpen(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        }
                        break;
                    case 1:
                        startActivity(new Intent(HallsActivity.this, OrdersActivity.class));
                        // Finishing removes the halls from the back stack, which is why
                        // OrdersActivity's up starts a new HallsActivity.
                        finish();
                        break;
                    case 2:
                        startActivity(new Intent(HallsActivity.this, LanguageActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(HallsActivity.this, SettingsActivity.class));
                        break;
                    case 4:
                        SharedPreferences.Editor edit = getSharedPreferences("pos", MODE_PRIVATE).edit();
                        // apply updates the in-memory preferences at once, so SplashActivity
                        // already reads false even before the disk write ends.
                        edit.putBoolean("isLogin", false);
                        edit.apply();

                        Intent intent = new Intent(HallsActivity.this, SplashActivity.class);
                        // Clearing the task drops every open screen, so back cannot return to this
                        // or any signed-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("logout");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }
}
