/*
 * Fetches GetCategories for the saved OrganizationID, turns each JSON object into a CategoryModel
 * and shows them in a grid of CategoryAdapter cells. Each response replaces the static list with a
 * new instance before filling it, so anything still holding the earlier list object keeps the
 * earlier categories while readers of MenuActivity.list see the new ones.
 */
package com.evsaro.pos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.android.volley.Response;
import com.evsaro.pos.Adapters.CategoryAdapter;
import com.evsaro.pos.Models.CategoryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The organization's menu categories. The list is static because CategoryDetailsActivity's drawer
 * indexes the same list.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Until a response arrives it holds what the last successful fetch left, or is empty in a new
     * process; an offline or failed call leaves it unchanged.
     */
    public static ArrayList<CategoryModel> list = new ArrayList<CategoryModel>();
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s;
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {
            s = new SpannableString("القائمة");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString("Menu");
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(s);

        recyclerView = (RecyclerView) findViewById(R.id.categoriesList);
        // Two categories per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        ServiceRequest.get(this, getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "GetCategories/"
                + getSharedPreferences("pos", MODE_PRIVATE).getString("OrganizationID", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray categories = new JSONArray(response);
                            // A JSONException part way through leaves this new list partly filled
                            // and no adapter set, while readers of the static field already see
                            // the partial list.
                            list = new ArrayList<CategoryModel>();
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject category = categories.getJSONObject(i);
                                // getString also accepts a numeric ID and returns its text, so an
                                // ID of 12 is stored as "12".
                                list.add(new CategoryModel(category.getString("ID"), category.getString("NameAR"),
                                        category.getString("NameEN"), category.getString("ImageUrl")));
                            }
                            recyclerView.setAdapter(new CategoryAdapter(list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
