package com.evsaro.pos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It sets the shared messages in the saved language and opens StartActivity while
 * no service address is saved, HallsActivity for a signed-in user and SignInActivity otherwise.
 * The drawer's log out comes back here with the action "logout", after clearing "isLogin".
 */
public class SplashActivity extends AppCompatActivity {

    public static String disconnectedMessage = "No Internet Connection";
    public static String waitingMessage = "Please Wait...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("pos", MODE_PRIVATE);

        if (sharedPreferences.getString("lan", "").equals("ar")) {
            disconnectedMessage = "لا يوجد إتصال بالإنترنت";
            waitingMessage = "برجاء الإنتظار...";
        } else {
            disconnectedMessage = "No Internet Connection";
            waitingMessage = "Please Wait...";
        }

        Intent intent;
        if (sharedPreferences.getString("base_url", "").isEmpty()) {
            intent = new Intent(this, StartActivity.class);
        } else if (sharedPreferences.getBoolean("isLogin", false)) {
            intent = new Intent(this, HallsActivity.class);
        } else {
            intent = new Intent(this, SignInActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
