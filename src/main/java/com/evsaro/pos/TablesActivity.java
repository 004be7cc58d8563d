/*
 * Shows one hall's tables in a three-column grid, titled with the hall name from the launching
 * intent in the saved language's font. onCreate builds the toolbar and the grid once. onResume
 * fetches the hall's tables through ServiceRequest and sets a new TablesAdapter on each successful
 * load, so the grid picks up changes made while the user was on another screen. The "pos"
 * preferences supply both the language and the service base address.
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
import com.evsaro.pos.Adapters.TablesAdapter;
import com.evsaro.pos.Models.TableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tables of one hall, free or taken. They reload on every resume, so a table's new state
 * shows when the user comes back from it.
 */
public class TablesActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read later by the response listener that onResume registers, which
     * runs after onCreate.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s;
        // Only the exact value "ar" picks the Arabic name; an unset preference reads as "" and,
        // like any other value, falls to English.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {
            s = new SpannableString(getIntent().getStringExtra("ar_name"));
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString(getIntent().getStringExtra("en_name"));
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(s);

        recyclerView = (RecyclerView) findViewById(R.id.tablesList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The path is the saved base address plus "GetTablesByHallId/" plus the hall id, so hall 2
        // gives base_url + "GetTablesByHallId/2"; a missing "id" extra sends 0.
        ServiceRequest.get(this, getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "GetTablesByHallId/"
                + getIntent().getIntExtra("id", 0),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray tables = new JSONArray(response);
                            ArrayList<TableModel> list = new ArrayList<TableModel>();
                            for (int i = 0; i < tables.length(); i++) {
                                JSONObject table = tables.getJSONObject(i);
                                // Each JSON object must carry all five keys; a missing or mistyped
                                // one throws and skips the remaining tables.
                                list.add(new TableModel(table.getString("NameAR"), table.getString("NameEN"),
                                        table.getInt("ID"), table.getBoolean("IsAvailable"), table.getString("OrderID")));
                            }
                            // A fresh adapter replaces the old one on every successful load
                            // instead of updating it in place.
                            recyclerView.setAdapter(new TablesAdapter(list));
                        } catch (JSONException e) {
                            // On a parse failure no adapter is set, so the grid keeps the previous
                            // load's tables, or stays empty on the first load.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the back
        // button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
