/*
 * Lists the items of one menu category in a two-column grid and lets taps build up the shared cart
 * in PublicConfig.newOrderList. A drawer lists all categories from MenuActivity.list. The category
 * id comes from the launching intent on the first load and from the drawer afterwards. Each load
 * fetches the items with GET and gives each one a starting quantity copied from the cart. Taps
 * update both the shown model and its cart entry, long presses take the item out of the cart, and
 * the first menu item opens CartActivity once the cart holds something.
 */
package com.evsaro.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evsaro.pos.Adapters.CategoryAdapter;
import com.evsaro.pos.Adapters.MealsAdapter;
import com.evsaro.pos.Models.TableDetailsModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailsActivity extends AppCompatActivity{
    private static final String TAG = "CategoryDetailsActivity";
    RecyclerView recyclerView;
    RecyclerView sideBar;
    /**
     * Models shown in the grid; replaced on every load that returns items, and indexed by grid
     * position in the tap handlers.
     */
    ArrayList<TableDetailsModel> list;
    /**
     * Category whose items are loaded; empty until the first initUI call reads it from the intent.
     */
    String id ="";
    /**
     * True until initUI first runs, so the intent's id is read only once and later loads keep the
     * id picked in the drawer.
     */
    boolean firstTime=true;
    /**
     * Null until onCreateOptionsMenu runs; initUI with update and both grid tap handlers call into
     * it.
     */
    Menu addMenu;
    LinearLayoutManager lm2;
    GridLayoutManager lm;
    int reloadCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        SpannableString s;
        // Any lan value other than ar uses the en-name extra; the right-to-left layout is applied
        // only on API 17 and newer, where setLayoutDirection exists.
        if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") ){
            s = new SpannableString(getIntent().getStringExtra("ar-name"));
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawer.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        else{
            s = new SpannableString(getIntent().getStringExtra("en-name"));
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this,R.drawable.ic_ab_menu));
        initView();
        initEventDriven();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Items load on every resume unless the launching intent carries isAvailable set to true;
        // a missing extra counts as false.
        if (!getIntent().getBooleanExtra("isAvailable",false))
            initUI("init");
    }
    private void initView(){
        recyclerView=(RecyclerView)findViewById(R.id.mealsList);
        sideBar=(RecyclerView)findViewById(R.id.navigationDrawerList);
        lm2=new LinearLayoutManager(this);
        sideBar.setLayoutManager(lm2);
        lm=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(lm);
        // The drawer shows MenuActivity.list as it stands when this screen is created, and drawer
        // taps later index that same list by position.
        CategoryAdapter mAdapter = new CategoryAdapter(MenuActivity.list);
        sideBar.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
    private void initUI(String state){
        // Only drawer taps pass update, and only then is the first menu item shown for a non-empty
        // cart; on init and reload it stays as it was.
        if (PublicConfig.newOrderList.size()>0 && state.equals("update")) addMenu.getItem(0).setVisible(true);
        if (firstTime) id = getIntent().getStringExtra("id");
        firstTime=false;
        // Offline, nothing is fetched and the grid keeps whatever it showed before.
        if (isOnLine()) {
            Log.e("link",getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "GetItemsByCategoryId/" + id);
            getMeals(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "GetItemsByCategoryId/" + id);
        }
        else{
            Toast.makeText(getApplicationContext(),SplashActivity.disconnectedMessage,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows a spinner that a touch outside does not close, then sends the GET; each call makes its
     * own dialog, which its callback dismisses first.
     */
    private void getMeals(String url){
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET
                , url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.dismiss();
                            Log.e("Response",response);
                            // The body must be a JSON array; anything else throws JSONException,
                            // which is only printed, and the grid stays as it was.
                            JSONArray items = new JSONArray(response);
                            int len = items.length();
                            // An empty array leaves the previous adapter and list in place, so the
                            // grid keeps showing the last category and taps still find its items.
                            if (len>= 1 ){
                                list = new ArrayList<TableDetailsModel>();
                                TableDetailsModel model;
                                for (int i=0;i<len;i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    // Both of the first two constructor arguments take the JSON
                                    // ID, and the quantity starts at 0 for items not in the cart.
                                    model = new TableDetailsModel(
                                            item.getInt("ID"),
                                            item.getInt("ID"),
                                            item.getString("NameAR"),
                                            item.getString("NameEN"),
                                            item.getString("ServiceCost"),
                                            item.getString("ImageUrl"),
                                            0
                                    );
                                    // findInCart returns {qty, index}, or {-1, -1} when the item is
                                    // not in the cart. For example, if the cart holds item 12 with
                                    // quantity 3 at index 1, the result is {3, 1} and the new
                                    // model starts at quantity 3.
                                    if (findInCart(model)[0]==-1) list.add(model);
                                    else list.add(new TableDetailsModel(
                                                item.getInt("ID"),
                                                item.getInt("ID"),
                                                item.getString("NameAR"),
                                                item.getString("NameEN"),
                                                item.getString("ServiceCost"),
                                                item.getString("ImageUrl"),
                                                findInCart(model)[0]
                                            )
                                    );
                                }
                                // A new adapter over the new list replaces the old one, so the tap
                                // handlers, which read list and mAdapter, act on the category just
                                // loaded.
                                mAdapter = new MealsAdapter(list);
                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A failed request goes back through initUI, which re-checks connectivity.
                        // Being offline stops the loop with a toast; otherwise the request is sent
                        // again, up to six times in this screen, and then the toast is shown.
                        if (reloadCount++ <= 5) initUI("reload");
                        else Toast.makeText(getApplicationContext(),SplashActivity.disconnectedMessage,Toast.LENGTH_LONG).show();
                    }

                });
        RequestQueue requestQueue = ServiceRequest.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Compares the model's getId with each cart entry's getItemID and stops at the first match, so
     * if the cart holds the same item twice only the earliest entry is reported.
     */
    private int[] findInCart(TableDetailsModel obj){
        int[] qty_pos = new int[2];
        for (int i=0;i<PublicConfig.newOrderList.size();i++) {
            if (obj.getId() == PublicConfig.newOrderList.get(i).getItemID()) {
                qty_pos[0] = PublicConfig.newOrderList.get(i).getQty();
                qty_pos[1] = i;
                return qty_pos;
            }
        }
        qty_pos[1] = -1;
        qty_pos[0] = -1;
        return qty_pos;
    }
    /**
     * Replaced together with list on each load that returns items.
     */
    private MealsAdapter mAdapter;
    private void initEventDriven(){
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws FileNotFoundException {
                // Both cart lookups run before the shown quantity is raised. For example, a first
                // tap on item 12 finds no entry, raises the model from 0 to 1 and adds that same
                // model object to the cart. A second tap reads quantity 1 from the cart, raises
                // the model to 2 and sets the cart entry, now the same object, to 1 + 1 = 2.
                TableDetailsModel clickedModel = list.get(position);
                int qty  = findInCart(clickedModel)[0];
                int pos  = findInCart(clickedModel)[1];
                clickedModel.setQty(clickedModel.getQty()+1);
                mAdapter.notifyDataSetChanged();
                // Any tap leaves the cart non-empty, so the first menu item, which opens the cart,
                // is shown.
                addMenu.getItem(0).setVisible(true);

                // When the cart already held the item, the grid model is a separate copy made
                // during loading, so the cart entry is set explicitly to keep both quantities
                // equal.
                if (qty==-1){
                    PublicConfig.newOrderList.add(clickedModel);
            }
                else {
                    PublicConfig.newOrderList.get(pos).setQty(qty + 1);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                    // A long press on an item at quantity 0 does nothing. Otherwise the shown
                    // quantity drops to 0 and the matching cart entry, if any, is removed, so the
                    // item leaves the cart instead of staying at zero.
                    if (list.get(position).getQty() > 0) {
                        list.get(position).setQty(0);
                        mAdapter.notifyDataSetChanged();

                        Log.e("CategoryDetailsActivity","index: "+findInCart(list.get(position))[1]);
                        for (int i=0;i<PublicConfig.newOrderList.size();i++)
                            Log.e("CategoryDetailsActivity","Before: "+PublicConfig.newOrderList.get(i).getItemEnName());

                        if (findInCart(list.get(position))[0]!=-1) {
                            // The index from findInCart is passed to remove(int), which removes by
                            // position, not by object.
                            PublicConfig.newOrderList.remove(findInCart(list.get(position))[1]);
                            for (int i=0;i<PublicConfig.newOrderList.size();i++)
                                Log.e("CategoryDetailsActivity","After: "+PublicConfig.newOrderList.get(i).getItemEnName());
                        }
                        if (PublicConfig.newOrderList.size() < 1)
                            addMenu.getItem(0).setVisible(false);
                        else
                            addMenu.getItem(0).setVisible(true);
                        if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") )
                            Toast.makeText(CategoryDetailsActivity.this,"تمت الإزالة",Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(CategoryDetailsActivity.this,"Removed",Toast.LENGTH_LONG).show();
                    }
            }
        }));
        sideBar.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),sideBar, new RecyclerItemClickListener.OnItemClickListener() {
            // Holds the last title this drawer listener built.
            public SpannableString s;

            @Override
            public void onItemClick(View view, int position) throws FileNotFoundException {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // Switching category replaces id and reloads through initUI with update, which
                // also shows the cart item again when the cart is non-empty. The cart is kept
                // across categories, so items already in it load with their cart quantities.
                id = MenuActivity.list.get(position).getId();
                initUI("update");
                if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") ){
                    s = new SpannableString(MenuActivity.list.get(position).getArName());
                    s.setSpan(new TypefaceSpan(CategoryDetailsActivity.this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else{
                    s = new SpannableString(MenuActivity.list.get(position).getEnName());
                    s.setSpan(new TypefaceSpan(CategoryDetailsActivity.this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(s);
                if(drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {}
        }));
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tables, menu);
        // Each pass hides item 0, so the first item starts hidden and is shown later by a grid tap
        // or by a drawer switch with items in the cart; the Arabic title is set on that same item.
        for (int i=0;i<menu.size();i++) menu.getItem(0).setVisible(false);
        if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") )
            menu.getItem(0).setTitle("الطلب");
        addMenu=menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_add:
                // Offline, the cart screen is not opened and false is returned, so the selection
                // is reported as unhandled.
                if (isOnLine()) {
                    Intent intent = new Intent(this, CartActivity.class);
                    startActivity(intent);
                    return true;
                }
                Toast.makeText(getApplicationContext(),SplashActivity.disconnectedMessage,Toast.LENGTH_LONG).show();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Checked before each load and before opening the cart; a network that is still connecting
        // counts as online.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        Log.d("connection",String.valueOf(isConnected));
        return isConnected;
    }

}
