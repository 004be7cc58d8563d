/*
 * Shows one restaurant table's order and lets staff change, save, close or pay it against a server
 * whose root is the base_url preference. onCreate reads the table, order and availability from the
 * intent. Each onResume rebuilds views and, for an occupied table, loads the order's rows into the
 * list and the static running total. Local plus and minus broadcasts adjust that total, and the
 * menu actions send EditOrder or ResetOrderTables requests. A PayActionModel event fetches an HTML
 * bill, which is loaded into a WebView and sent to the system print service; the lan preference
 * switches fonts, labels and layout direction throughout.
 */
package com.evsaro.pos;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evsaro.pos.Adapters.TableDetailsAdapter;
import com.evsaro.pos.Models.PayActionModel;
import com.evsaro.pos.Models.TableDetailsModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableDetailsActivity extends AppCompatActivity{

    private static final String TAG="TableDetailsActiviy";
    FloatingActionButton fab;
    /**
     * Table id from the tableId extra, turned into text; a missing extra gives "0". Public and
     * static, so it outlives this screen.
     */
    public static String currentTable;
    Typeface type;
    TextView tvTotal;
    LinearLayoutManager lm;
    RecyclerView recyclerView;
    ImageView ivEmpty;
    private ArrayList<TableDetailsModel> list;
    RelativeLayout linearLayoutTotal;
    WebView webView;
    PrintJob printJob;
    private String discountValue;
    private String payedValue;
    /**
     * English labels and hints, swapped for Arabic text in onCreate when the lan preference is ar.
     */
    String title="Payment";
    String messagebody="Payments ";
    String yesbtn="Print Invoice";
    String nobtn="Cancel";
    String payedHint="Enter Payed Value ";
    String discountHint="Enter Discount Value ";

    /**
     * action is set in initView, "add" for a free table and "edit" otherwise; orderID comes from
     * the intent and is later replaced by the OrderId of loaded rows.
     */
    public static String action="", orderID ="", name="";
    /**
     * Running sum of the loaded rows' Total values, reset to 0 at the start of each getMeals and
     * then moved by the plus and minus receivers.
     */
    public static double total;

    CoordinatorLayout coordinatorLayout;
    /**
     * Prefix written before the total by getMeals; the plus and minus receivers write the bare
     * number without it.
     */
    String strTotal="";
    /**
     * Kept from onCreateOptionsMenu so the plus and minus receivers can show item 0, so those
     * receivers need the menu to exist first.
     */
    Menu saveMenu;
    /**
     * True for a free table with no order yet; from the intent, defaulting to false, and set to
     * false by setAvailable.
     */
    boolean isAvailable;
    /**
     * One retry budget shared by getMeals and save failures; it is not reset anywhere in this
     * class, so both together get six retries per screen instance.
     */
    int reloadCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        coordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorlayout);

        Log.e(TAG,"intent "+(getIntent()==null));
        // Title text; in the ar branch the same value is used, while the else branch reads the
        // extra again.
        name=getIntent().getStringExtra("name");
        SpannableString s =null;
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
            s= new SpannableString(name);
            // The span covers the whole title so the action bar draws it in the language's font.
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(),
                    Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
            strTotal="المجموع =   ";
            title = "الدفع";
            messagebody = "المدفوعات";
            yesbtn = "طبع الفاتورة";
            nobtn = "إلغاء";
            payedHint = "أدخل المبلغ المدفوع";
            discountHint = "أدخل قيمة الخصم";
            // Flips the whole layout to right-to-left for Arabic.
            coordinatorLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            s= new SpannableString(getIntent().getStringExtra("name"));
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(),
                    Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
            strTotal="Total =   ";
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
        currentTable = String.valueOf(getIntent().getIntExtra("tableId", 0));
        orderID = getIntent().getStringExtra("orderID");
        // Defaults to false, so a missing extra is treated as an occupied table and its order is
        // loaded.
        isAvailable = getIntent().getBooleanExtra("isAvailable", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume ");
        initView();
        initEventDriven();

        // Starts each resume with an empty list; for a free table it stays empty, and that is what
        // the add button hands on.
        list =new ArrayList<>();
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlusReceiver,
                new IntentFilter("plus"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMinusReceiver,
                new IntentFilter("minus"));

        LocalBroadcastManager.getInstance(this).registerReceiver(setAvailable,
                new IntentFilter("items_updated"));

        // Only an occupied table has an order to fetch; a free one keeps the empty-image view set
        // by initView.
        if(isAvailable== false) {
            initUI();
        }
        // Paired with the unregister in onPause, so getPayment only receives events while this
        // screen is in front.
        EventBus.getDefault().register(this);
        PublicConfig.CHECKABLE=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Undoes the registration of onResume, so that a screen resumed again counts each plus or
        // minus once. setAvailable stays registered to hear the cart while this screen is paused,
        // until onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMinusReceiver);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(setAvailable);
        super.onDestroy();
    }

    /**
     * Runs on every resume, binding views and choosing between the empty image and the order list
     * by isAvailable, which setAvailable may have changed meanwhile.
     */
    private void initView(){
        fab=(FloatingActionButton)findViewById(R.id.fab);
        lm=new LinearLayoutManager(this);
        recyclerView=(RecyclerView)findViewById(R.id.ordersList);
        recyclerView.setLayoutManager(lm);
        tvTotal=(TextView)findViewById(R.id.tvTotal);
        ivEmpty=(ImageView)findViewById(R.id.ivEmpty);
        linearLayoutTotal=(RelativeLayout)findViewById(R.id.linearLayoutTotal);
        if (isAvailable == true) {
            linearLayoutTotal.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.VISIBLE);
            action = "add";
        } else {
            ivEmpty.setVisibility(View.GONE);
            linearLayoutTotal.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            action = "edit";
        }
        // Same language test as onCreate; the fonts are loaded from the assets fonts folder.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
            type = Typeface.createFromAsset(getAssets(), "fonts/Cairo-Regular.ttf");
        }else{
            type = Typeface.createFromAsset(getAssets(), "fonts/AccordAlt_Regular.otf");
        }
        tvTotal.setTypeface(type);

    }

    /**
     * Builds base_url followed by GetOrderDetails/ and the order id, for example
     * GetOrderDetails/17 for orderID "17". Also the recovery step after failed bill, pay and clear
     * requests.
     */
    private void initUI(){
        if(isOnLine()){
            Log.e("linke",getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")+"GetOrderDetails/"+ orderID);
            getMeals(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")+"GetOrderDetails/"+ orderID);
        }else{
            Toast.makeText(getApplicationContext(),
                    SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a modal spinner, GETs the order rows as a JSON array and fills the list and total from
     * them.
     */
    private void getMeals(String url){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Reset before the request so a retried load starts from an empty list and zero rather
        // than adding to the last attempt.
        list = new ArrayList<>();
        total = 0;
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    try {
                        // Dismissed before parsing, so a malformed reply still clears the spinner.
                        dialog.dismiss();
                        Log.e("Response", response);
                        JSONArray items = new JSONArray(response);
                        int len = items.length();
                        // With an empty array nothing on screen changes: the label and adapter
                        // keep whatever they showed before.
                        if (len >= 1) {
                            for (int i = 0; i <len; i++) {
                                JSONObject item = items.getJSONObject(i);
                                // Rows with a quantity of zero or less are skipped. Example: rows
                                // with Qty 2 and Total "10.5", Qty 0 and Total "0", and Qty 1 and
                                // Total "4" give two entries and total 14.5.
                                if(item.getInt("Qty") > 0) {
                                    list.add(new TableDetailsModel(item.getInt("ID"), item.getInt("ItemID"),
                                            item.getString("ItemNameAr"), item.getString("ItemNameEn"),
                                            item.getString("Price"), item.getString("Total"),
                                            item.getInt("Qty"),item.getString("ImageUrl")));
                                    total += Double.parseDouble(item.getString("Total"));
                                    // Each kept row overwrites orderID, so the last kept row's
                                    // OrderId is the one later requests use.
                                    orderID = item.getString("OrderId");
                                }
                            }
                            // Double concatenation prints a whole number with a decimal, so 14
                            // shows as "Total =   14.0".
                            tvTotal.setText(strTotal + total);
                            // A new adapter per load, bound to the freshly built list.
                            TableDetailsAdapter mAdapter = new TableDetailsAdapter(list);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // On failure initUI runs again, up to six times in this screen. It re-checks
                // connectivity, then either reissues the load or shows the disconnected toast.
                // Past that, the disconnected toast is shown at once.
                if (reloadCount++ <= 5) initUI();
                else Toast.makeText(getApplicationContext(), SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue= ServiceRequest.queue(this);
        requestQueue.add(stringRequest);

    }

    private void initEventDriven(){
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same list object to MenuActivity through PublicConfig, not a copy.
                PublicConfig.newOrderList=list;
                Intent intent = new Intent(TableDetailsActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility below is set by position in the inflated menu, while titles are set by id.
        getMenuInflater().inflate(R.menu.save, menu);
        saveMenu = menu;
        String save = "   Save Changes";
        String print = "   Print Invoce";
        String finish = "   Finish Order";
        String cancel = "   Cancel Order";
        // Save starts hidden on every menu build and is shown only by a plus or minus broadcast.
        saveMenu.getItem(0).setVisible(false);
        // Print, finish and cancel only make sense for an occupied table.
        if (isAvailable == false){
            saveMenu.getItem(1).setVisible(true);
            saveMenu.getItem(2).setVisible(true);
            saveMenu.getItem(3).setVisible(true);
        }else{
            saveMenu.getItem(1).setVisible(false);
            saveMenu.getItem(2).setVisible(false);
            saveMenu.getItem(3).setVisible(false);
        }
        // Replaces the English labels; the leading spaces of the English ones are not kept.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
            save = "حفظ التغييرات";
            print = "طباعة الفاتورة";
            finish = "إنهاء الطلب";
            cancel = "إالغاء الطلب";
        }
        setIconInMenu(menu, R.id.action_save  , save, R.drawable.ic_save);
        setIconInMenu(menu, R.id.action_print  , print, R.drawable.ic_print);
        setIconInMenu(menu, R.id.action_clear  , finish, R.drawable.ic_finish);
        setIconInMenu(menu, R.id.action_cancel  , cancel, R.drawable.ic_cancel);

        return true;
    }

    /**
     * Prefixes the label with two spaces and draws the icon over the first one with an ImageSpan.
     * The whole title is then set in the Cairo font whatever the language.
     */
    private void setIconInMenu(Menu menu, int menuItemId, String label, int iconId) {
        MenuItem menuItem = menu.findItem(menuItemId);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "  " + label);
        builder.setSpan(new ImageSpan(this, iconId), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TypefaceSpan(
                        this, "Cairo-Regular.ttf"), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Takes the span-styled text as the item's title.
        menuItem.setTitle(builder); 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                // Encodes the list as itemID-qty pairs joined by underscores. For example, items 5
                // with Qty 2 and 9 with Qty 1 give "5-2_9-1".
                String request = "";
                for (int i =0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        request += list.get(i).getItemID() + "-" + list.get(i).getQty();
                    } else {
                        request += list.get(i).getItemID() + "-" + list.get(i).getQty() + "_";
                    }
                }
                // An empty list would leave an empty path segment, so a fixed placeholder is sent
                // instead.
                if (list.size() == 0){
                    request = "0,0;";
                }
                if(isOnLine()){
                    Log.e("linke",getSharedPreferences("pos", MODE_PRIVATE).getString("base_url","")
                            + "EditOrder/" + request + "/" + orderID);
                    // Sends base_url, EditOrder/, the encoded items, a slash and orderID.
                    save(getSharedPreferences("pos", MODE_PRIVATE).getString("base_url","")
                            + "EditOrder/" + request + "/" + orderID );
                }else{
                    Toast.makeText(getApplicationContext(),
                            SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.action_print:
                // The bill is fetched later, in getPayment, when a PayActionModel event arrives.
                PaymentDialog.showDialog(this);
                return true;
            case R.id.action_clear:
                Log.e("linke",getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")+"ResetOrderTables/"+ orderID);
                // Unlike save, this request goes out without the isOnLine check.
                clear(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                        +"ResetOrderTables/"+ orderID);
                return true;
            case R.id.action_cancel:
                Log.e("linke",getSharedPreferences("pos", MODE_PRIVATE).getString("base_url","")
                        + "EditOrder/" + "0-0_" + "/" + orderID);
                // Sends the single pair "0-0_" as the item list for this order.
                save(getSharedPreferences("pos", MODE_PRIVATE).getString("base_url","")
                        + "EditOrder/" + "0-0_" + "/" + orderID );

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Delivered on the main thread by EventBus, so the requests and dialogs it starts run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayment(PayActionModel payActionModel){
        // Both values are kept in fields.
        payedValue=payActionModel.getPayedValue();
        discountValue=payActionModel.getDiscountValue();
        // The bill path ends in AR for Arabic and EN for anything else, including an empty
        // setting.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
            Log.e(TAG,"link: "+getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                    +"OrderPrint/"+orderID+"/AR");
            getBill(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                +"OrderPrint/"+orderID+"/AR");

        }else{
            getBill(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                    +"OrderPrint/"+orderID+"/EN");
        }
    }

    /**
     * Wraps the WebView's own print adapter and forwards each callback to it, adding cleanup in
     * onFinish. The wrapped adapter is made when this object is built, so webView must be set
     * before doPrint runs.
     */
    private void doPrint() {

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter =
                new PrintDocumentAdapter() {
                    private final PrintDocumentAdapter mWrappedInstance =
                            webView.createPrintDocumentAdapter("MyDocument");

                    @Override
                    public void onStart() {
                        mWrappedInstance.onStart();
                    }

                    @Override
                    public void onLayout(PrintAttributes oldAttributes,
                                         PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                         LayoutResultCallback callback, Bundle extras) {
                        mWrappedInstance.onLayout(oldAttributes, newAttributes,
                                cancellationSignal, callback, extras);
                    }

                    @Override
                    public void onWrite(PageRange[] pages,
                                        ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                        WriteResultCallback callback) {
                        mWrappedInstance.onWrite(pages, destination, cancellationSignal,
                                callback);
                    }

                    @Override
                    public void onFinish() {
                        mWrappedInstance.onFinish();
                        // The printed bill's WebView is made for it in getBill, so it is done with.
                        webView.destroy();
                        webView = null;

                    }
                };
            // With null attributes the print service starts from its defaults.
            printJob = printManager.print("MotoGP stats", printAdapter,
                    null);
        }


    /**
     * Expects a JSON object whose Body field holds the bill as HTML, then prints it once rendered.
     */
    public void getBill(String url){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try{
                    JSONObject reader = new JSONObject(response);
                    String html=reader.getString("Body");
                    // Each bill gets a WebView of its own, printed once it has loaded the page.
                    webView = new WebView(TableDetailsActivity.this);
                    // Lets http resources inside the bill load even when the base URL is https.
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Printing waits for the page to finish loading, so the print adapter
                            // sees the laid-out bill.
                            doPrint();
                        }
                    });
                    // base_url as base lets relative links in the bill resolve against the server.
                    webView.loadDataWithBaseURL(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url",""), html, "text/html", "utf-8", null);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // A failed bill fetch reloads the order instead of retrying the bill.
                initUI();
            }
        });
        RequestQueue requestQueue= ServiceRequest.queue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Only the exact body "true" leads on to fetching the bill; any other body just dismisses the
     * spinner.
     */
    private void pay(String url){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.e(TAG,response);
                if(response.equals("true")){
                    if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
                        getBill(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                                +"OrderPrint/"+orderID+"/AR");
                    }else{
                        getBill(getSharedPreferences("pos",MODE_PRIVATE).getString("base_url","")
                                +"OrderPrint/"+orderID+"/EN");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                initUI();
            }
        });
        RequestQueue requestQueue= ServiceRequest.queue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Resets the table on the server and closes this screen when the body is exactly "true".
     */
    private void clear(String url){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.e(TAG,response);
                if(response.equals("true")){
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // On failure it reloads the order rather than retrying the reset.
                initUI();
            }
        });
        RequestQueue requestQueue= ServiceRequest.queue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Declared final so the error listener can resend the same URL.
     */
    private void save(final String url){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.GET,url ,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.e("Response", response);
                try {
                    JSONObject reader = new JSONObject(response);
                    // Success is read from the Status field as text; on success a localized toast
                    // is shown and the screen closes.
                    if (reader.getString("Status").equals("true")){
                        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")){
                            Toast.makeText(TableDetailsActivity.this, "تمت التعديل ", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(TableDetailsActivity.this, "Items Edited ", Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // retry the same request, up to six times in this screen
                if (reloadCount++ <= 5) save(url);
                else Toast.makeText(getApplicationContext(), SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue= ServiceRequest.queue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * No active network gives false; a network that is still connecting counts as online.
     */
    public boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isOnline = (netInfo != null && netInfo.isConnectedOrConnecting());
        Log.d("connection",String.valueOf(isOnline));
        return isOnline;
    }

    /**
     * Subtracts the price extra from the running total and reveals the save item, since the order
     * now differs from the server.
     */
    private BroadcastReceiver mMinusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            saveMenu.getItem(0).setVisible(true);
            String price = intent.getStringExtra("price");
            // Shown value and stored total match: for total 12.5 and price "3" both become 9.5,
            // shown without the strTotal prefix.
            tvTotal.setText(String.valueOf(total - Double.parseDouble(price)));
            total -= Double.parseDouble(price);

            // The total bar hides as soon as the total drops below 1, for example at 0.5, not only
            // at zero. A plus shows it again.
            if (total < 1){
                linearLayoutTotal.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Adds the price extra to the running total, shows the save item and makes the total bar
     * visible again. For total 9.5 and price "2.25" the label reads 11.75.
     */
    private BroadcastReceiver mPlusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            saveMenu.getItem(0).setVisible(true);
            String price = intent.getStringExtra("price");
            tvTotal.setText(String.valueOf(total + Double.parseDouble(price)));
            total += Double.parseDouble(price);
            linearLayoutTotal.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Listens for the items_updated action, registered in onResume.
     */
    private BroadcastReceiver setAvailable = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the table as occupied and rebuilds the menu, so print, finish and cancel show.
            // The screen reloads on the next resume, not here.
            isAvailable = false;
            invalidateOptionsMenu();
        }
    };
}
