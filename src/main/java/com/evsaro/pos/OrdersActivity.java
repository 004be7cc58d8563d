/*
 * Fetches GetOrders for the saved user "id", not the OrganizationID that the halls and menu use,
 * and shows each order's ID, Total and Date through an OrdersAdapter list. The title follows the
 * saved language like the other screens.
 */
package com.evsaro.pos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.android.volley.Response;
import com.evsaro.pos.Adapters.OrdersAdapter;
import com.evsaro.pos.Models.OrderModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's orders, newest first, with their totals and times.
 */
public class OrdersActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s;
        // Only "ar" gives the Arabic title; any other or unset value gives English.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {
            s = new SpannableString("الطلبات");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(getResources().getString(R.string.orders));
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(s);

        recyclerView = (RecyclerView) findViewById(R.id.ordersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Offline or on error the listener is never called, so the list stays empty and the user
        // sees only the disconnected toast.
        ServiceRequest.get(this, getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "GetOrders/"
                + getSharedPreferences("pos", MODE_PRIVATE).getString("id", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray orders = new JSONArray(response);
                            ArrayList<OrderModel> list = new ArrayList<OrderModel>();
                            // One bad order throws out of the loop, so no adapter is set and
                            // nothing is shown rather than a partial list.
                            for (int i = 0; i < orders.length(); i++) {
                                JSONObject order = orders.getJSONObject(i);
                                // Total and Date stay as the server's text, so no number or date
                                // formatting happens here.
                                list.add(new OrderModel(order.getString("ID"), order.getString("Total"), order.getString("Date")));
                            }
                            recyclerView.setAdapter(new OrdersAdapter(list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer that opened this screen closed its own, so up leads back to the halls.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, HallsActivity.class));
            // Finishing keeps this list from staying under the new halls screen, so back from the
            // halls does not return here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
