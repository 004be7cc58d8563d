/*
 * Signs a user in against the server address saved in the "pos" preferences. The login button
 * checks both fields, then login sends a GET request to base_url followed by "Login/", the encoded
 * user name, "/" and the encoded password, through a Volley queue while a spinner shows. A
 * non-empty JSON reply stores the user's name, id and organization, sets the login flag and opens
 * the halls screen. A network error sets loginFailed and calls initUI again, which resends the
 * request with the last typed credentials until reloadCount passes its limit. Language-dependent
 * text is split: initUI sets the font and error message, and translate sets labels and the
 * invalid-login message on each resume.
 */
package com.evsaro.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {


    String strUserName = "";
    String strPassword = "";
    /**
     * Shown when the server answers with an empty body; translate assigns it, so it is filled only
     * after onResume has run.
     */
    String invalidLogin = "";
    TextView lable1;
    TextView etResetURL;
    EditText etUserName;
    EditText etPassword;
    Button btnLogin;
    private Typeface type;
    /**
     * Counts automatic retries after network errors; only onErrorResponse raises it, and nothing
     * in this class resets it.
     */
    int reloadCount = 0;
    /**
     * Set by the first network error and not cleared here; while it is true, each initUI call
     * sends a login request.
     */
    boolean loginFailed;
    /**
     * Generic failure text for network errors and unreadable replies; set by initUI.
     */
    String errorMessages = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initView();
        initUI();
        initEventDriven();

    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Language", "is: " + getSharedPreferences("pos", MODE_PRIVATE).getString("lan", ""));
        // Runs on every resume, so the labels follow the current "lan" value. The English branch
        // only changes the button text, so the English hints and label come from the layout.
        translate();

    }

    private void initView() {

        lable1 = (TextView) findViewById(R.id.tvLable1);
        etResetURL = (TextView) findViewById(R.id.etResetURL);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);


    }

    private void initUI() {


        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            type = Typeface.createFromAsset(getAssets(), "fonts/Cairo-Regular.ttf");
            errorMessages = "حدث خطأ ما تأكد من إتصالك بالشبكة أو تأكد من الرابط الذي أدخلته";

        } else {

            type = Typeface.createFromAsset(getAssets(), "fonts/AccordAlt_Regular.otf");
            errorMessages = "Something error check Internet Connection or check your base url again";
        }

        btnLogin.setTypeface(type);
        lable1.setTypeface(type);
        etUserName.setTypeface(type);
        etPassword.setTypeface(type);

        // After a failed request, try logging in again with the last entered credentials
        if (loginFailed) {
            // With no active network nothing is sent and no further retry follows, since only the
            // error listener calls initUI again.
            if (isOnLine()) {
                // Uri.encode escapes characters that would break the path; for example, a password
                // "a/b" is sent as "a%2Fb" and stays one segment.
                login(getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "Login/" + Uri.encode(strUserName) + "/" + Uri.encode(strPassword));
            } else {
                Toast.makeText(getApplicationContext(), SplashActivity.disconnectedMessage, Toast.LENGTH_LONG).show();
            }

        }


    }


    private void initEventDriven() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strUserName = etUserName.getText().toString();
                strPassword = etPassword.getText().toString();

                // Only exact empty strings are rejected; unlike the address screens there is no
                // trim, so a value made of spaces is sent.
                if (strUserName.equals("")) {
                    etUserName.setError(getResources().getString(R.string.enterUserName));
                    etUserName.requestFocus();
                } else if (strPassword.equals("")) {
                    etPassword.setError(getResources().getString(R.string.enterPassword));
                    etPassword.requestFocus();
                } else {
                    // The logged link shows the user name but replaces the password with "***".
                    Log.e("link", getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "Login/" + strUserName + "/***");
                    login(getSharedPreferences("pos", MODE_PRIVATE).getString("base_url", "") + "Login/" + Uri.encode(strUserName) + "/" + Uri.encode(strPassword));
                }


            }

        });

        etResetURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves sign-in for the address screen so a wrong server URL can be corrected;
                // finish drops this screen from the back stack.
                Intent intent = new Intent(SignInActivity.this, StartActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }


    private void login(String url) {


        // The spinner stays until one of the two listeners dismisses it; touching outside it does
        // not close it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(SplashActivity.waitingMessage);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        // Volley calls both listeners on the main thread, which is why they can touch views and
        // start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Dismissed first so the spinner is gone whatever happens next,
                            // including a JSON parse failure.
                            dialog.dismiss();
                            Log.e("Response", "length: " + response.length());


                            // An empty body counts as rejected credentials, and no preferences
                            // change.
                            if (response.isEmpty()) {

                                Toast.makeText(SignInActivity.this, invalidLogin, Toast.LENGTH_LONG).show();

                            } else {

                                // The reply must be a JSON object with UserName, ID and
                                // OrganizationID. A missing key or non-JSON text throws
                                // JSONException before apply runs, so nothing is stored and
                                // errorMessages is shown instead.
                                JSONObject user = new JSONObject(response);

                                SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();

                                edit.putString("userName", user.getString("UserName"));
                                edit.putString("id", user.getString("ID"));
                                edit.putString("OrganizationID", user.getString("OrganizationID"));
                                // The password is not kept on the device; this drops one that an earlier version saved.
                                edit.remove("password");
                                edit.putBoolean("isLogin", true);

                                edit.apply();


                                Intent intent = new Intent(SignInActivity.this, HallsActivity.class);
                                // The organization id also travels to the halls screen as an
                                // extra, alongside the copy saved in preferences.
                                intent.putExtra("OrganizationID", user.getString("OrganizationID"));
                                startActivity(intent);
                                finish();


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), errorMessages, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                dialog.dismiss();
                // Marks the failure so the initUI call below sends the request again instead of
                // only restyling the screen.
                loginFailed = true;

                // Retry a limited number of times before showing the error
                if (reloadCount <= 5) {

                    // The check runs before the increment, so counts 0 through 5 each trigger a
                    // retry: six retries after the first attempt. From the seventh network failure
                    // on, errorMessages is shown instead.
                    initUI();
                    Log.e("count", String.valueOf(reloadCount));
                    reloadCount++;

                } else {

                    Log.e("else count", String.valueOf(reloadCount));


                    Toast.makeText(getApplicationContext(), errorMessages, Toast.LENGTH_LONG).show();

                }

            }
        });

        RequestQueue requestQueue = ServiceRequest.queue(SignInActivity.this);
        requestQueue.add(stringRequest);
    }


    private void translate() {

        if (getSharedPreferences("pos", MODE_PRIVATE).getString("lan", "").equals("ar")) {

            invalidLogin = "خطأ في إسم المستخدم أو كلمة المرور";
            btnLogin.setText("تسجيل الدخول");
            etPassword.setHint("كلمة المرور");
            etUserName.setHint("إسم المستخدم");
            lable1.setText(" تسجيل الدخول");


        } else {

            // English text for a rejected login; the Arabic branch above also sets the hints and
            // the title label.
            invalidLogin = "Ivalid Email Or Password";

            btnLogin.setText("Login");

        }


    }

    public boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager)

                getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false; a network that is still connecting counts as online.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        boolean isOnline = (networkInfo != null && networkInfo.isConnectedOrConnecting());
        Log.d("connection", String.valueOf(isOnline));
        return isOnline;

    }
}
