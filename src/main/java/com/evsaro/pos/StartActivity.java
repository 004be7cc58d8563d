/*
 * Asks for the server address and saves it, the same way the settings screen does but without a
 * drawer or up button. onCreate wires the toolbar, then runs initView, initUI and initEventDriven
 * in that order. Saving stores the trimmed address under "IP" and, with the service path appended,
 * under "base_url", then opens the halls screen if the stored login flag is set and the sign-in
 * screen otherwise.
 */
package com.evsaro.pos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class StartActivity extends AppCompatActivity {

    String strURL = "";
    String errorMessage;

    EditText etURL;
    TextView tvLable1;
    Button btnSave;


    Typeface type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initView();
        initUI();
        initEventDriven();

    }

    private void initView() {

        etURL = (EditText) findViewById(R.id.etBaseURL);
        tvLable1 = (TextView) findViewById(R.id.tvLable1);
        btnSave = (Button) findViewById(R.id.btnSave);

    }

    private void initUI() {

        // A previously saved address, as typed and without the suffix, is shown for editing; if
        // none is stored, the layout's text stays.
        if (!getSharedPreferences("pos", MODE_PRIVATE).getString("IP", "").isEmpty()) {
            etURL.setText(getSharedPreferences("pos", MODE_PRIVATE).getString("IP", ""));
        }

        // Only "ar" switches to Arabic text and font; the English branch leaves the label's layout
        // text as it is.
        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            type = Typeface.createFromAsset(getAssets(), "fonts/Cairo-Regular.ttf");
            errorMessage = "أدخل الرابط أولا";
            tvLable1.setText("أدخل الرابط \n مثال: http://203.0.113.3:8089");


        } else {

            type = Typeface.createFromAsset(getAssets(), "fonts/AccordAlt_Regular.otf");
            errorMessage = "Enter Base URL First";


        }

        btnSave.setTypeface(type);
        etURL.setTypeface(type);
        tvLable1.setTypeface(type);

    }

    private void initEventDriven() {

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strURL = etURL.getText().toString();
                // Whitespace-only input is rejected with the current language's error message, and
                // nothing is written.
                if (strURL.trim().equals("")) {

                    etURL.setError(errorMessage);
                    etURL.requestFocus();

                } else {


                    SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    edit.putString("base_url", strURL.trim() + "/MobileAppService.svc/");
                    edit.putString("IP", strURL.trim());

                    edit.apply();

                    if (getSharedPreferences("pos", MODE_PRIVATE).getBoolean("isLogin", false)) {

                        Intent mainIntent = new Intent(getApplicationContext(), HallsActivity.class);
                        startActivity(mainIntent);
                        // finish keeps this screen off the back stack, so pressing back from the
                        // next screen does not return here; the sign-in branch does the same.
                        finish();

                    } else {

                        Intent mainIntent = new Intent(getApplicationContext(), SignInActivity.class);
                        startActivity(mainIntent);
                        finish();

                    }

                }

            }
        });
    }


}
