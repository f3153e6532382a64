/*
 * Runs the login and main-menu screens under Robolectric in the JVM. Each test builds an activity,
 * clicks its views and then checks four things: the text on screen, the toast or dialog that
 * appears, the intent the screen starts, and the shared preferences it writes. Most tests open the
 * menu through menu(), which passes a user and a "car" vehicle in the intent through
 * TestSupport.withModels. The "deviceid" and "session" preferences carry state from one screen to
 * the next one built in the same test. A test therefore writes them before it builds the screen
 * that reads them.
 */
package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evritro.nitolniloy.evritro.Activity.AppInfoActivity;
import com.evritro.nitolniloy.evritro.Activity.LoginActivity;
import com.evritro.nitolniloy.evritro.Activity.MainActivity;
import com.evritro.nitolniloy.evritro.Activity.MapDemoUserActivity;
import com.evritro.nitolniloy.evritro.Activity.MyAccountActivity;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The application context from Robolectric. Preferences written through it before an activity
     * is built are what that activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity with the user and vehicle models in its intent. setup() runs create,
     * start and resume, so the views are filled when it returns. Each call builds a new activity,
     * so preferences written just before the call are picked up.
     */
    private MainActivity menu() {
        Intent intent = TestSupport.withModels(new Intent(context, MainActivity.class), TestSupport.user(), TestSupport.vehicle("car"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reads the view's text as a String. It throws ClassCastException if the id belongs to a view
     * that is not a TextView.
     */
    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void demoLoginOpensTheRestrictedMenu() throws Exception {
        // The demo link starts the menu. The intent it started is passed unchanged to a new
        // MainActivity, so the menu sees exactly the extras the login screen put in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_login_demo).performClick();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("Demo", text(menu, R.id.txt_username));

        // For the demo user the geo button must only show a toast, and no activity may start. The
        // map button must still work, and it opens the demo map screen instead.
        menu.findViewById(R.id.btn_menu_geo).performClick();
        assertEquals("Access Restricted for Demo User", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.findViewById(R.id.btn_menu_map).performClick();
        assertEquals(MapDemoUserActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuShowsTheUserAndTheirSavedPicture() {
        // A 4x4 bitmap is stored as base64 under "propic". The picture must not appear under the
        // "someone else" session but must appear under "rahim". The width of 4 is what tells the
        // saved picture apart from the default image.
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        context.getSharedPreferences("deviceid", 0).edit().putString("propic", MyAccountActivity.encodeToBase64(picture)).commit();
        new SessionManager(context).createUserSession("someone else");
        MainActivity other = menu();
        assertFalse(((BitmapDrawable) ((ImageView) other.findViewById(R.id.imgProfile_mainmenu)).getDrawable()).getBitmap().getWidth() == 4);

        new SessionManager(context).createUserSession("rahim");
        MainActivity menu = menu();
        assertEquals("rahim", text(menu, R.id.txt_username));
        // The device id shown comes from the vehicle model that menu() passes, not from
        // preferences.
        assertEquals("DHA-GA-11-2233", text(menu, R.id.txt_deviceid));
        assertEquals(4, ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.imgProfile_mainmenu)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void signOutEndsTheLoginAndReturnsToLogin() throws Exception {
        // Sets up a logged-in session and saved credentials, so that signing out has state to
        // clear.
        context.getSharedPreferences("session", 0).edit().putBoolean("login_status", true).commit();
        context.getSharedPreferences("deviceid", 0).edit().putString("user_id", "rahim").putString("password", "rahim123").commit();
        MainActivity menu = menu();
        menu.findViewById(R.id.btn_signout).performClick();
        assertEquals("Do you want to signout?", dialogMessage());
        // The positive button confirms sign-out. The started login intent must carry
        // FLAG_ACTIVITY_CLEAR_TASK, which is checked by masking the flags.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = TestSupport.waitForStartedActivity(menu);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The getBoolean default is true, so this passes only if login_status was written as
        // false. Removing the key would not be enough.
        assertFalse(context.getSharedPreferences("session", 0).getBoolean("login_status", true));
        // A login screen built from that intent must show an empty password field, even though
        // "rahim123" was saved.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("", ((TextInputLayout) screen.findViewById(R.id.et_password)).getEditText().getText().toString());
    }

    @Test
    public void languageSwitchIsKeptAcrossScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Login", text(login, R.id.btn_login));
        // The first click on the language switch leaves English in place and the second switches
        // to Bangla. The assertions depend on this two-click order.
        login.findViewById(R.id.txtDialoglanguage).performClick();
        assertEquals("Login", text(login, R.id.btn_login));
        login.findViewById(R.id.txtDialoglanguage).performClick();
        assertEquals("লগইন", text(login, R.id.btn_login));

        // A newly built login screen still shows Bangla and offers "English", so the choice is
        // stored outside the activity. The menu also starts in Bangla, and one click on its switch
        // brings English back and stores "en".
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("লগইন", text(reopened, R.id.btn_login));
        assertEquals("English", text(reopened, R.id.txtDialoglanguage));
        MainActivity menu = menu();
        assertEquals("ট্র্যাকিং", text(menu, R.id.txtTracking));
        menu.findViewById(R.id.txtLanguage).performClick();
        assertEquals("Tracking", text(menu, R.id.txtTracking));
        assertEquals("en", new SessionManager(context).getLanguage());
    }

    @Test
    public void lockAndUnlockOpenAnSmsWithTheVehiclesCommand() throws Exception {
        MainActivity menu = menu();
        // Each row pairs a dialog button constant, stored as a string and parsed back below, with
        // the SMS body it must produce. The positive button sends STLOCK=1 and the neutral button
        // sends STLOCK=0.
        String[][] buttons = {{String.valueOf(AlertDialog.BUTTON_POSITIVE), "STLOCK=1#000000"}, {String.valueOf(AlertDialog.BUTTON_NEUTRAL), "STLOCK=0#000000"}};
        for (String[] button : buttons) {
            // The lock button is clicked on each pass, so each check reads a newly shown dialog.
            menu.findViewById(R.id.btn_menu_lock).performClick();
            assertEquals("Do you want to lock or unlock device?", dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(button[0])).performClick();
            // The command goes out as ACTION_SENDTO to an smsto: URI with the vehicle's mobile
            // number, and the command text is in the sms_body extra.
            Intent sms = TestSupport.waitForStartedActivity(menu);
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:01911000001", sms.getData().toString());
            assertEquals(button[1], sms.getStringExtra("sms_body"));
        }
    }

    @Test
    public void locationPermissionIsAskedUnderCodeSeven() throws Exception {
        // Takes the login screen through pause, stop, restart, start and resume. The request
        // checked is the last one made across these steps, with code 7 and fine location listed
        // before coarse.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        LoginActivity login = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[1]);

        // Granting fine location while denying coarse is enough to bring up the
        // msg_permission_allow dialog.
        login.onRequestPermissionsResult(7, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.msg_permission_allow), dialogMessage());
    }

    @Test
    public void appInfoOpensFromTheMenu() {
        MainActivity menu = menu();
        menu.findViewById(R.id.btn_menu_appinfo).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
        assertEquals("App Info", text(info, R.id.toolbar_title));
        // The app info logo text must have a typeface set, and the title must read "App Info".
        assertNotNull(((TextView) info.findViewById(R.id.txt_appinfo_logo)).getTypeface());
    }
}
