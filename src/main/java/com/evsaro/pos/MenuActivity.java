package com.evsaro.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
        if (getSharedPreferences("pos", 0).getString("lan", "").equals("ar")) {
            s = new SpannableString("القائمة");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            s = new SpannableString("Menu");
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(s);

        recyclerView = (RecyclerView) findViewById(R.id.categoriesList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        if (isOnLine()) {
            getCategories(getSharedPreferences("pos", 0).getString("base_url", "") + "GetCategories/"
                    + getSharedPreferences("pos", 0).getString("OrganizationID", ""));
        } else {
            Toast.makeText(getApplicationContext(), SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void getCategories(String url) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONArray categories = new JSONArray(response);
                            list = new ArrayList<CategoryModel>();
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject category = categories.getJSONObject(i);
                                list.add(new CategoryModel(category.getString("ID"), category.getString("NameAR"),
                                        category.getString("NameEN"), category.getString("ImageUrl")));
                            }
                            recyclerView.setAdapter(new CategoryAdapter(list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Log.e("MenuActivity", String.valueOf(error));
                Toast.makeText(getApplicationContext(), SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
