/*
 * Lets the user change the saved server address and move between the app's main screens through a
 * side drawer. onCreate builds the toolbar title, then runs initView, initUI and initEventDriven
 * in that order, because the later two use the views and adapter that initView finds. Every text
 * and font choice depends on the "lan" value in the "pos" preferences: "ar" picks Arabic text and
 * the Cairo font, and any other value picks English and the Accord font. Saving writes both the
 * raw address and a service base URL, then opens the halls screen or the sign-in screen depending
 * on the stored login flag.
 */
package com.evsaro.pos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaro.pos.Adapters.NavigationDrawerAdapter;
import com.evsaro.pos.Models.SideBarModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Holds the last text read from the address field on save, and is overwritten on each click.
     */
    String strURL = "";
    /**
     * Shown on the address field when save is pressed with blank input; initUI sets it for the
     * current language.
     */
    String errorMessage;

    EditText etURL;
    TextView tvLable1;
    Button btnSave;


    LinearLayoutManager lm;
    RecyclerView sideBar;
    NavigationDrawerAdapter navigationDrawerAdapter;
    /**
     * Font loaded in initUI and applied to the button, the field and the label.
     */
    Typeface type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above;
        // onOptionsItemSelected handles the up arrow it enables.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s;
        // A missing "lan" reads as "", so any value other than "ar", including no value at all,
        // gives the English title.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            s = new SpannableString("الإعدادات");
            // The span runs from 0 to the title's length, so the custom font covers every
            // character.
            s.setSpan(new TypefaceSpan(this, "Cairo-Regular.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            s = new SpannableString("Settings");
            s.setSpan(new TypefaceSpan(this, "AccordAlt_Regular.otf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);

        // Order matters: initUI and initEventDriven dereference fields that initView assigns, and
        // would throw a NullPointerException if they ran first.
        initView();
        initUI();
        initEventDriven();

    }

    private void initView() {

        etURL = (EditText) findViewById(R.id.etBaseURL);
        tvLable1 = (TextView) findViewById(R.id.tvLable1);
        btnSave = (Button) findViewById(R.id.btnSave);


        sideBar = (RecyclerView) findViewById(R.id.navigationDrawerList);
        lm = new LinearLayoutManager(SettingsActivity.this);
        sideBar.setLayoutManager(lm);

        // The order of these items fixes the positions that the switch in initEventDriven maps to
        // screens: 0 halls, 1 orders, 2 language, 3 settings, 4 logout. Adding or reordering items
        // means changing both places together.
        ArrayList<SideBarModel> sideBarItems = new ArrayList<SideBarModel>();

        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            sideBarItems.add(new SideBarModel("الصالات", R.drawable.ic_ab_table));
            sideBarItems.add(new SideBarModel("الطلبات", R.drawable.ic_ab_orders));
            sideBarItems.add(new SideBarModel("اللغة", R.drawable.ic_ab_lang));
            sideBarItems.add(new SideBarModel("الإعدادات", R.drawable.ic_settings));
            sideBarItems.add(new SideBarModel("تسجيل الخروج", R.drawable.ic_ab_logout));




        } else {

            sideBarItems.add(new SideBarModel(getResources().getString(R.string.tables), R.drawable.ic_ab_table));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.orders), R.drawable.ic_ab_orders));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.language), R.drawable.ic_ab_lang));
            // Only the settings label is a literal here; the other English labels come from string
            // resources.
            sideBarItems.add(new SideBarModel("Settings", R.drawable.ic_settings));
            sideBarItems.add(new SideBarModel(getResources().getString(R.string.logout), R.drawable.ic_ab_logout));

        }

        navigationDrawerAdapter = new NavigationDrawerAdapter(sideBarItems);
        sideBar.setAdapter(navigationDrawerAdapter);

        navigationDrawerAdapter.notifyDataSetChanged();

    }

    private void initUI() {

        // "IP" holds the address exactly as last saved, without the service suffix, so the field
        // shows what the user typed. An empty or missing value leaves the layout's text in place.
        if (!getSharedPreferences("pos", MODE_PRIVATE).getString("IP", "").isEmpty()) {
            etURL.setText(getSharedPreferences("pos", MODE_PRIVATE).getString("IP", ""));
        }

        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            type = Typeface.createFromAsset(getAssets(), "fonts/Cairo-Regular.ttf");
            errorMessage = "أدخل الرابط أولا";
            tvLable1.setText("أدخل الرابط \n مثال: http://203.0.113.3:8089");


        } else {

            // In English the label keeps its text from the layout; only the Arabic branch replaces
            // it with an example address.
            type = Typeface.createFromAsset(getAssets(), "fonts/AccordAlt_Regular.otf");
            errorMessage = "Enter Base URL First";


        }

        btnSave.setTypeface(type);
        etURL.setTypeface(type);
        tvLable1.setTypeface(type);

    }

    private void initEventDriven() {

        // The listener reports the tapped row's position, which is matched against the fixed item
        // order built in initView.
        sideBar.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), sideBar, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws FileNotFoundException {

                // Looked up on each tap, but only the settings entry uses it.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                switch (position) {
                    case 0:

                        Intent halls = new Intent(SettingsActivity.this, HallsActivity.class);
                        startActivity(halls);
                        // finish removes this screen, so pressing back from the halls screen does
                        // not return here; the orders entry does the same.
                        finish();

                        break;

                    case 1:

                        Intent orders = new Intent(SettingsActivity.this, OrdersActivity.class);
                        startActivity(orders);
                        finish();


                        break;


                    case 2:

                        Intent intent = new Intent(SettingsActivity.this, LanguageActivity.class);
                        // There is no finish here, so backing out of the language screen lands on
                        // settings again.
                        startActivity(intent);

                        break;

                    case 3:

                        // Settings is the current screen, so choosing it only closes the drawer if
                        // it is open.
                        if (drawer.isDrawerOpen(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        }


                        break;


                    case 4:
                        SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();

                        // Only the login flag is cleared; the address and user fields stay in
                        // preferences.
                        edit.putBoolean("isLogin", false);


                        edit.apply();

                        Intent intent2 = new Intent(SettingsActivity.this, SplashActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the task's back stack, so back
                        // from the splash screen cannot reach any screen opened while logged in.
                        // The intent also carries the action "logout".
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.setAction("logout");
                        startActivity(intent2);


                        break;


                    default:

                        break;

                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strURL = etURL.getText().toString();
                // trim makes whitespace-only input count as blank; the error then shows on the
                // field, focus moves there, and nothing is saved.
                if (strURL.trim().equals("")) {

                    etURL.setError(errorMessage);
                    etURL.requestFocus();

                } else {

                    SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    edit.putString("base_url", strURL.trim() + "/MobileAppService.svc/");
                    edit.putString("IP", strURL.trim());

                    edit.apply();


                    // A user whose stored login flag is true goes straight to the halls screen;
                    // everyone else goes to sign-in, and this screen finishes either way.
                    if (getSharedPreferences("pos", MODE_PRIVATE).getBoolean("isLogin", false)) {

                        Intent mainIntent = new Intent(SettingsActivity.this, HallsActivity.class);
                        startActivity(mainIntent);
                        finish();

                    } else {

                        Intent mainIntent = new Intent(SettingsActivity.this, SignInActivity.class);
                        startActivity(mainIntent);
                        finish();

                    }


                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
