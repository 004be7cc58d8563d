/*
 * Shows the shared cart in PublicConfig.newOrderList as a two-column grid and sends it to the
 * server as a new or edited order. The list is read again on each resume, and taps raise or zero
 * quantities in place. The add menu item turns the entries with a positive quantity into a URL
 * path. Whether to add or edit, the table and the order number come from static fields of
 * TableDetailsActivity. A successful reply writes the order number back there, then opens that
 * screen and closes this one.
 */
package com.evsaro.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evsaro.pos.Adapters.MealsAdapter;
import com.evsaro.pos.Models.TableDetailsModel;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    private static final String TAG = "CartActivity";
    RecyclerView recyclerView;
    MealsAdapter mAdapter;
    /**
     * Set in onCreateOptionsMenu and read by the long-press handler, so it stays null until the
     * options menu has been created.
     */
    Menu addMenu;
    CoordinatorLayout coordinatorLayout;
    GridLayoutManager lm;
    /**
     * Counts failed sends across every call to add for the life of this activity and is never
     * reset, so failures from one send use up retries that a later send would otherwise get.
     */
    int reloadCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SpannableString s;
        // An empty or missing lan preference falls to the English branch; only the exact value ar
        // selects the Arabic title, the Cairo font and the right-to-left layout.
        if (getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar")){
            s = new SpannableString("الطلبات");
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            coordinatorLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        else{
            s = new SpannableString("Orders");
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
        initView();
        initEventDriven();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume rather than once in onCreate, so quantities
        // changed on other screens while this one was paused are shown when it comes back.
        initUI();
    }

    private void initView(){
        recyclerView=(RecyclerView)findViewById(R.id.mealsList);
        lm=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(lm);
    }
    private void initUI(){
            Log.e("CartActivity","newOrderList size:"+PublicConfig.newOrderList.size());
            // The adapter is given the shared list, and the tap handlers below change that list's
            // entries and then call notifyDataSetChanged on this adapter to redraw.
            mAdapter = new MealsAdapter(PublicConfig.newOrderList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
    }

    private boolean isInCart(TableDetailsModel obj){
        for (int i=0;i<PublicConfig.newOrderList.size();i++) {
            if (obj.getItemID() == PublicConfig.newOrderList.get(i).getId()) return true;
        }
        return false;
    }
    private void initEventDriven(){
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws FileNotFoundException {
                // A tap adds one to the entry at that grid position, which indexes the shared list
                // directly because the adapter was built from it; for example, an entry at
                // quantity 2 becomes 3.
                PublicConfig.newOrderList.get(position).setQty(PublicConfig.newOrderList.get(position).getQty()+1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // A long press zeroes the quantity but keeps the entry in the list, so it still
                // shows in the grid and is skipped when the request string is built; an entry
                // already at zero is left alone and no toast appears.
                if (PublicConfig.newOrderList.get(position).getQty()>0){
                    PublicConfig.newOrderList.get(position).setQty(0);
                    mAdapter.notifyDataSetChanged();
                    if (PublicConfig.newOrderList.size()<1) addMenu.getItem(0).setVisible(false);
                    if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") )
                        Toast.makeText(CartActivity.this,"تمت الإزالة",Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(CartActivity.this,"Removed",Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    /**
     * Inflates the add menu, translates only its first item's title for the Arabic setting, and
     * returns true so the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        addMenu=menu;
        if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") )
            menu.getItem(0).setTitle("إضافة");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.action_add:
                String request="";
                if (isOnLine()) {
                    // Each entry with a positive quantity becomes "itemID-qty", and the parts are
                    // joined by "_". For example, item 5 with quantity 2 and item 9 with quantity
                    // 1 give "5-2_9-1". A "_" goes before every part but the first.
                    for (int i=0;i<PublicConfig.newOrderList.size();i++){
                        if (PublicConfig.newOrderList.get(i).getQty()>0){
                            if (request.isEmpty())
                                request+= PublicConfig.newOrderList.get(i).getItemID() + "-" + PublicConfig.newOrderList.get(i).getQty();
                            else
                                request+= "_" + PublicConfig.newOrderList.get(i).getItemID() + "-" + PublicConfig.newOrderList.get(i).getQty();
                        }
                    }
                    // With no positive quantity left there is nothing to send.
                    if (request.isEmpty()) return true;
                    // TableDetailsActivity.action picks the endpoint: add builds AddOrder followed
                    // by the item string, the table and the stored id, and any other value builds
                    // EditOrder followed by the item string and the order id. For example, request
                    // 5-2_9-1 with table 3 and stored id 7 gives a path ending in
                    // AddOrder/5-2_9-1/3/7.
                    if (TableDetailsActivity.action.equals("add")) {
                        Log.e("linke",getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "AddOrder/" + request + "/" + TableDetailsActivity.currentTable+"/"+getSharedPreferences("pos",Context.MODE_PRIVATE).getString("id",""));
                        add(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "AddOrder/" + request + "/" + TableDetailsActivity.currentTable+"/"+getSharedPreferences("pos",Context.MODE_PRIVATE).getString("id",""));
                    }
                    else {
                        Log.e("linke",getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "EditOrder/" + request + "/" + TableDetailsActivity.orderID);
                        add(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","") + "EditOrder/" + request + "/" + TableDetailsActivity.orderID);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),SplashActivity.disconnectedMessage,Toast.LENGTH_LONG).show();
                }
                // Every path through this case returns true, whether the order was sent, was empty
                // or the device was offline, so the menu tap is always reported as handled.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Sends the order with GET and waits behind a spinner that a touch outside does not close. On
     * failure it calls itself again with the same URL, up to six times in this screen; after that
     * the disconnected message is shown.
     */
    private void add(final String url){
        // A new dialog is created on each call, retries included, and each one is dismissed first
        // thing in its own response or error callback.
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
                                dialog.dismiss();
                                Log.e("Response",response);
                        try {
                            JSONObject res = new JSONObject(response);
                            // Only a Status string of exactly true goes on. Any other status
                            // leaves this screen open with the cart unchanged and no message. A
                            // missing Status or a body that is not a JSON object only prints a
                            // stack trace.
                            if (res.getString("Status").equals("true")){
                                try {
                                    // A reply without OrderID leaves the earlier
                                    // TableDetailsActivity.orderID in place, and the rest of the
                                    // success path goes on with that value.
                                    TableDetailsActivity.orderID=res.getString("OrderID");
                                }catch (Exception ex){ex.printStackTrace();}
                                if ( getSharedPreferences("pos",MODE_PRIVATE).getString("lan","").equals("ar") )
                                    Toast.makeText(CartActivity.this,"تمت الإضافه ",Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(CartActivity.this,"Items Added ",Toast.LENGTH_LONG).show();
                                // A local broadcast with action items_updated goes out before the
                                // table screen is started.
                                Intent intent = new Intent("items_updated");
                                LocalBroadcastManager.getInstance(CartActivity.this).sendBroadcast(intent);
                                Intent tableDetails = new Intent(getApplicationContext(),TableDetailsActivity.class);
                                tableDetails.putExtra("orderID",TableDetailsActivity.orderID);
                                // currentTable is held as a string but passed as an int extra, so
                                // it must contain a decimal integer or parseInt throws here.
                                tableDetails.putExtra("tableId",Integer.parseInt(TableDetailsActivity.currentTable));
                                tableDetails.putExtra("isAvailable",false);
                                tableDetails.putExtra("name",TableDetailsActivity.name);
                                startActivity(tableDetails);
                                // Closes this cart screen so it is not left beneath the table
                                // screen just started.
                                finish();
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
                        if (reloadCount++ <= 5) add(url);
                        else Toast.makeText(getApplicationContext(),SplashActivity.disconnectedMessage,Toast.LENGTH_LONG).show();
                    }

                });
        RequestQueue requestQueue = ServiceRequest.queue(this);
        requestQueue.add(stringRequest);
    }

    public boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a send can start before the link
        // carries data and then go down the retry path.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        Log.d("connection",String.valueOf(isConnected));
        return isConnected;
    }
}
