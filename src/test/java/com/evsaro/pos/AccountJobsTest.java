/*
 * Robolectric tests for the account screens, each run against the local service AppTestBase
 * starts. A test opens a screen, acts on its views, then reads the activity the screen started
 * through next and the "pos" preferences it wrote. When a test only needs a signed-in user, signIn
 * writes those preferences directly. Service answers arrive off the main thread, so checks that
 * depend on them wait through await.
 */
package com.evsaro.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Launch, the service address, sign in, language and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /**
     * next returns null when the splash starts nothing, so getComponent then throws and fails the
     * test.
     */
    private String launch() {
        return next(open(SplashActivity.class, new Intent())).getComponent().getClassName();
    }

    @Test
    public void launchOpensTheScreenForWhatIsSaved() {
        // Three cases in order: no base address leads to StartActivity, an address without a
        // sign-in leads to SignInActivity, and a signed-in user goes straight to the halls.
        prefs.edit().clear().commit();
        assertEquals(StartActivity.class.getName(), launch());
        prefs.edit().putString("base_url", address + "/MobileAppService.svc/").commit();
        assertEquals(SignInActivity.class.getName(), launch());
        signIn();
        assertEquals(HallsActivity.class.getName(), launch());
    }

    @Test
    public void startSavesTheTypedAddress() {
        prefs.edit().clear().commit();
        StartActivity start = open(StartActivity.class, new Intent());
        // With the field empty, the save sets an error on it and starts nothing.
        start.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter Base URL First", ((EditText) start.findViewById(R.id.etBaseURL)).getError().toString());
        assertNull(next(start));

        ((EditText) start.findViewById(R.id.etBaseURL)).setText(address);
        // The typed text is kept as "IP" unchanged and as "base_url" with "/MobileAppService.svc/"
        // appended, the prefix every service path is added to.
        start.findViewById(R.id.btnSave).performClick();
        assertEquals(address, prefs.getString("IP", ""));
        assertEquals(address + "/MobileAppService.svc/", prefs.getString("base_url", ""));
        assertEquals(SignInActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void signInChecksTheUserWithTheService() throws Exception {
        final SignInActivity signIn = open(SignInActivity.class, new Intent());
        EditText user = signIn.findViewById(R.id.etUserName);
        EditText password = signIn.findViewById(R.id.etPassword);
        // The empty-name check runs before any call to the service.
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(signIn.getString(R.string.enterUserName), user.getError().toString());

        user.setText("waiter");
        password.setText("wrong");
        signIn.findViewById(R.id.btnLogin).performClick();
        // A wrong password only shows a toast once the service answers; no next screen starts and
        // isLogin stays false.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Ivalid Email Or Password", ShadowToast.getTextOfLatestToast());
        assertNull(next(signIn));
        assertFalse(prefs.getBoolean("isLogin", false));

        password.setText("1234");
        signIn.findViewById(R.id.btnLogin).performClick();
        // A successful sign-in ends the screen, so its finishing signals that the answer has been
        // handled.
        await(() -> signIn.isFinishing());
        assertEquals(HallsActivity.class.getName(), next(signIn).getComponent().getClassName());
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("1", prefs.getString("id", ""));
        assertEquals("1", prefs.getString("OrganizationID", ""));
        // The seeded waiter's user id and organization are both "1"; the password itself is not
        // kept.
        assertFalse(prefs.contains("password"));

        // A second seeded user overwrites the saved id with "2".
        SignInActivity captain = open(SignInActivity.class, new Intent());
        ((EditText) captain.findViewById(R.id.etUserName)).setText("captain");
        ((EditText) captain.findViewById(R.id.etPassword)).setText("43#21");
        captain.findViewById(R.id.btnLogin).performClick();
        await(() -> captain.isFinishing());
        assertEquals("2", prefs.getString("id", ""));

        SignInActivity again = open(SignInActivity.class, new Intent());
        // The reset link sends the user back to StartActivity to enter another address.
        again.findViewById(R.id.etResetURL).performClick();
        assertEquals(StartActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void languageChoiceChangesTheNextScreens() {
        signIn();
        LanguageActivity language = open(LanguageActivity.class, new Intent());
        language.findViewById(R.id.btnArabic).performClick();
        assertEquals("ar", prefs.getString("lan", ""));
        // Choosing Arabic saves "ar" and restarts from the splash, which sends a signed-in user on
        // to the halls, now titled in Arabic.
        assertEquals(SplashActivity.class.getName(), next(language).getComponent().getClassName());
        assertEquals(HallsActivity.class.getName(), launch());
        // waitingMessage is static and changes with the language after a launch, so it can be read
        // once launch returns.
        assertEquals("برجاء الإنتظار...", SplashActivity.waitingMessage);
        Toolbar toolbar = open(HallsActivity.class, new Intent()).findViewById(R.id.toolbar);
        assertEquals("الصالات", toolbar.getTitle().toString());

        open(LanguageActivity.class, new Intent()).findViewById(R.id.btnEnglish).performClick();
        assertEquals("en", prefs.getString("lan", ""));
        launch();
        assertEquals("Please Wait...", SplashActivity.waitingMessage);
        assertEquals("Login", ((Button) open(SignInActivity.class, new Intent()).findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void settingsSaveTheAddressAndTheDrawerLeadsOnAndLogsOut() {
        signIn();
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        // The settings field shows the saved "IP", the address without the service suffix.
        assertEquals(address, ((TextView) settings.findViewById(R.id.etBaseURL)).getText().toString());
        ((EditText) settings.findViewById(R.id.etBaseURL)).setText("http://127.0.0.1:1");
        settings.findViewById(R.id.btnSave).performClick();
        // Saving there rewrites base_url in the same form StartActivity uses and returns to the
        // halls.
        assertEquals("http://127.0.0.1:1/MobileAppService.svc/", prefs.getString("base_url", ""));
        assertEquals(HallsActivity.class.getName(), next(settings).getComponent().getClassName());

        // Drawer rows 0 to 2 lead to these screens; each pass opens a fresh settings screen and
        // its drawer before touching the row.
        Class<?>[] drawerLeadsTo = {HallsActivity.class, OrdersActivity.class, LanguageActivity.class};
        for (int position = 0; position < drawerLeadsTo.length; position++) {
            settings = open(SettingsActivity.class, new Intent());
            ((DrawerLayout) settings.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            touch((RecyclerView) settings.findViewById(R.id.navigationDrawerList), position, false);
            assertEquals(drawerLeadsTo[position].getName(), next(settings).getComponent().getClassName());
        }

        settings = open(SettingsActivity.class, new Intent());
        ((DrawerLayout) settings.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Row 4 signs out: isLogin becomes false, and the started intent carries the action
        // "logout", which the splash answers with the sign-in screen.
        touch((RecyclerView) settings.findViewById(R.id.navigationDrawerList), 4, false);
        assertFalse(prefs.getBoolean("isLogin", true));
        Intent logout = next(settings);
        assertEquals("logout", logout.getAction());
        assertEquals(SignInActivity.class.getName(), next(open(SplashActivity.class, logout)).getComponent().getClassName());
    }
}
