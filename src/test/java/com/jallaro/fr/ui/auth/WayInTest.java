/*
 * Walks through the login, registration, password-reset and logout screens by typing into their
 * views and clicking their buttons. It then checks the activity each screen starts, the toasts
 * shown, what SessionManager stored and what the server recorded. The flows reach their screens
 * through loginScreen, which lets the splash screen's delay pass and builds the activity the
 * splash launched. Requests complete in the background, so results are awaited with waitFor,
 * toastAfterRequest or waitForStarted instead of being read at once. server.log, server.account
 * and server.accounts show which requests were or were not sent and what they stored.
 */
package com.jallaro.fr.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaro.fr.AudioService;
import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.stub.StubServer;
import com.jallaro.fr.ui.chat.ChatConversationActivity;
import com.jallaro.fr.ui.profile.ProfileActivity;
import com.jallaro.fr.ui.splash.SplashActivity;
import com.jallaro.fr.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J2-J5: log in, register, reset the password and log out, from the screen the splash opens. */
public class WayInTest extends StandInTest {

    /**
     * Tests mask a started intent's flags with these bits, so other flags are ignored and both the
     * new-task and clear-task bits must be present.
     */
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private static LoginActivity loginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper three seconds lets the splash's delayed navigation run. The
        // intent it started, with no session stored, is used to build the login screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The identifier field takes either a phone number or an email; emailLoginAndWrongPassword
     * uses the email form.
     */
    private static void login(LoginActivity login, String identifier, String password) {
        type(login, R.id.phoneEdit, identifier);
        type(login, R.id.passwordEdit, password);
        click(login, R.id.loginButton);
    }

    /**
     * Returns as soon as any toast exists. Callers that already produced a toast call
     * ShadowToast.reset first, or the older toast would end the wait.
     */
    private static String toastAfterRequest() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static int profileCode() throws Exception {
        // Returns only the HTTP status, so a rejected token shows up as 401 instead of a null
        // body.
        return ApiClient.getClient().create(ApiService.class).getProfile(null).execute().code();
    }

    // J2
    @Test
    public void phoneLoginStoresSessionAndOpensDashboard() throws Exception {
        StubServer.Account marie = newUser("Marie", "0711111111");
        LoginActivity login = loginScreen();
        login(login, "0711111111", "secret1");
        // The dashboard starting and the login screen finishing together show that the flow
        // completed.
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        SessionManager session = new SessionManager(app());
        assertEquals(marie.token, session.getToken());
        assertEquals(marie.user.id, session.getUserId());
        assertEquals("user", session.getUserRole());
        // A profile request that succeeds with the same id shows the client itself now sends the
        // new token, not only the stored session.
        User me = ApiClient.getClient().create(ApiService.class).getProfile(null).execute().body();
        assertEquals(marie.user.id, me.id);
    }

    @Test
    public void emailLoginAndWrongPassword() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        LoginActivity login = loginScreen();
        // The email form reaches the same account. A wrong password must leave the screen open,
        // the session empty and the button enabled for the retry below.
        login(login, "marie@test.local", "wrong1");
        assertEquals("Identifiants incorrects", toastAfterRequest());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());

        login(login, "marie@test.local", "secret1");
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(marie.token, new SessionManager(app()).getToken());
    }

    private RegisterActivity registerScreen() {
        LoginActivity login = loginScreen();
        click(login, R.id.goRegister);
        // Clicking only records the started intent; the activity is built from that intent so it
        // receives the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /**
     * Fills only what registration requires and accepts the conditions, so each refusal can be
     * triggered by undoing one of these.
     */
    private static void fillRequired(RegisterActivity r, String phone) {
        type(r, R.id.firstnameEdit, "Paul");
        type(r, R.id.lastnameEdit, "Kouassi");
        type(r, R.id.phoneEdit, phone);
        type(r, R.id.passwordEdit, "secret2");
        ((CheckBox) r.findViewById(R.id.conditionCheck)).setChecked(true);
    }

    // J3
    @Test
    public void registerSendsEveryFieldAndLogsIn() {
        // Granting fine location and simulating a GPS fix lets the screen show its location
        // status. The same coordinates are later expected on the created account.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(5.3364);
        here.setLongitude(-4.0267);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        RegisterActivity r = registerScreen();
        // Waits for the fix to appear on screen before filling the form, so the register request
        // carries latitude and longitude.
        waitFor("the location", () -> ((TextView) r.findViewById(R.id.locationStatus)).getText().toString().contains("5.3364"));
        fillRequired(r, "0722222222");
        type(r, R.id.emailEdit, "paul@test.local");
        AutoCompleteTextView gender = r.findViewById(R.id.genderEdit);
        // false sets the text without filtering the dropdown. The first adapter entry is the
        // gender expected on the account below.
        gender.setText(gender.getAdapter().getItem(0).toString(), false);
        type(r, R.id.countryEdit, "Côte d'Ivoire");
        type(r, R.id.cityEdit, "Abidjan");
        type(r, R.id.bioEdit, "Bio");
        type(r, R.id.spiritualJourneyEdit, "Parcours");
        click(r, R.id.birthDateEdit);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 becomes 01 in the birth date stored on the
        // account.
        picker.updateDate(1990, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's callback so the chosen date reaches the field before the rest of the
        // form is filled.
        ShadowLooper.idleMainLooper();
        type(r, R.id.birthPlaceEdit, "Bouaké");
        type(r, R.id.conversionDateEdit, "2005-03-04");
        ((CheckBox) r.findViewById(R.id.baptismCheck)).setChecked(true);
        type(r, R.id.baptismDateEdit, "2006-05-06");
        type(r, R.id.churchEdit, "Jallaro");
        click(r, R.id.registerButton);

        Intent next = waitForStarted(r);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_CLEAR, next.getFlags() & NEW_CLEAR);
        SessionManager session = new SessionManager(app());
        // The account is looked up by the user id the session stored, so the checks apply to the
        // account the app actually logged into.
        StubServer.Account paul = server.account(session.getUserId());
        assertEquals(paul.token, session.getToken());
        User u = paul.user;
        // Joins the sent fields, the role, the password the server stored and the coordinates into
        // one string. One comparison covers them all, and a failure shows which position differs.
        assertEquals("Paul|Kouassi|0722222222|paul@test.local|Homme|Côte d'Ivoire|Abidjan|Bio|Parcours|1990-01-02|Bouaké"
                        + "|2005-03-04|true|2006-05-06|Jallaro|user|secret2|5.3364|-4.0267",
                String.join("|", u.firstname, u.lastname, u.phone, u.email, u.gender, u.country, u.city, u.bio,
                        u.spiritual_journey, u.birth_date, u.birth_place, u.conversion_date, "" + u.baptism,
                        u.baptism_date, u.church, u.role, paul.password, "" + u.latitude, "" + u.longitude));
    }

    @Test
    public void registerRefusals() {
        newUser("Marie", "0711111111");
        RegisterActivity r = registerScreen();
        // Drops anything started during setup, so the null check below sees only what register
        // attempts started.
        shadowOf(r).clearNextStartedActivities();
        // Reuses the existing account's phone number so that, once the on-device checks pass, the
        // server refuses the duplicate.
        fillRequired(r, "0711111111");
        ((CheckBox) r.findViewById(R.id.conditionCheck)).setChecked(false);
        // With the conditions unchecked, registration is refused with a toast before any request.
        click(r, R.id.registerButton);
        assertEquals(r.getString(R.string.register_condition_required), ShadowToast.getTextOfLatestToast());
        ((CheckBox) r.findViewById(R.id.conditionCheck)).setChecked(true);
        // A single space is refused like an empty required field.
        type(r, R.id.lastnameEdit, " ");
        click(r, R.id.registerButton);
        assertEquals(r.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        // Both refusals happened on the device, since the server log has no register request.
        assertFalse(server.log.contains("POST auth/register.php"));

        type(r, R.id.lastnameEdit, "Kouassi");
        ShadowToast.reset();
        click(r, R.id.registerButton);
        assertEquals("Ce numéro de téléphone est déjà utilisé", toastAfterRequest());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertEquals(2, server.accounts.size());
    }

    private ForgotPasswordActivity forgotScreen() {
        LoginActivity login = loginScreen();
        click(login, R.id.goForgotPassword);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
    }

    /** Step 1: asks for a code and returns the one the stand-in wrote to its log. */
    private static String sendCode(ForgotPasswordActivity f, String email) {
        // System.out is redirected because the server prints the reset code there. finally
        // restores it even if the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            type(f, R.id.emailEdit, email);
            click(f, R.id.btnSendCode);
            waitFor("the reset section", () -> f.findViewById(R.id.resetSection).getVisibility() == View.VISIBLE);
        } finally {
            System.setOut(out);
        }
        // Takes the six digits after the email; a line ending in ": 123456" gives 123456. With no
        // such line, the assertion below fails.
        Matcher m = Pattern.compile("reset code for " + email + ": (\\d{6})").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    private static void reset(ForgotPasswordActivity f, String code, String password, String confirm) {
        type(f, R.id.codeEdit, code);
        type(f, R.id.newPasswordEdit, password);
        type(f, R.id.confirmPasswordEdit, confirm);
        // Clearing toasts first keeps a toast from an earlier attempt from being read as this
        // attempt's result.
        ShadowToast.reset();
        click(f, R.id.btnResetPassword);
    }

    // J4
    @Test
    public void resetPasswordThenLogInWithIt() {
        newUser("Marie", "0711111111");
        ForgotPasswordActivity f = forgotScreen();
        String code = sendCode(f, "marie@test.local");
        // Once a code is sent the email field is disabled, tying the reset to that address.
        assertFalse(f.findViewById(R.id.emailEdit).isEnabled());
        reset(f, code, "nouveau1", "nouveau1");
        assertEquals("Mot de passe réinitialisé", toastAfterRequest());
        // A successful reset closes the screen, and a new login screen then accepts the new
        // password.
        assertTrue(f.isFinishing());

        LoginActivity login = loginScreen();
        login(login, "0711111111", "nouveau1");
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void resetRefusesWrongCodeShortOrMismatchedPassword() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        ForgotPasswordActivity f = forgotScreen();
        String code = sendCode(f, "marie@test.local");
        // Five characters fail the minimum length, and the next call's differing confirmation
        // fails the match check. Neither sends a request.
        reset(f, code, "abc12", "abc12");
        assertEquals(f.getString(R.string.password_min_6), ShadowToast.getTextOfLatestToast());
        reset(f, code, "nouveau1", "nouveau2");
        assertEquals(f.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(server.log.contains("POST auth/reset_password.php"));

        // Picks a six-digit code certain to differ from the real one, so the server rejects it.
        reset(f, code.equals("000000") ? "111111" : "000000", "nouveau1", "nouveau1");
        assertEquals(f.getString(R.string.reset_password_failed), toastAfterRequest());
        assertFalse(f.isFinishing());
        // The refused reset leaves the stored password unchanged.
        assertEquals("secret1", marie.password);
    }

    // J5
    @Test
    public void profileLogoutClearsSessionAndOpensLogin() throws Exception {
        loginAs(newUser("Marie", "0711111111"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears what the dashboard started during setup, so the next intent read comes from the
        // profile card.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.cardProfile);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // Waits until the profile has requested the user's posts. Started services are then
        // cleared so only those from logout remain.
        waitFor("the profile", () -> server.log.contains("GET feed/user_posts.php"));
        shadowOf(app()).clearStartedServices();
        click(profile, R.id.logoutButton);

        // Logout first sends ACTION_STOP to the audio service and then stops the service.
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals(AudioService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.jallaro.fr.ACTION_STOP", stop.getAction());
        assertEquals(AudioService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(new SessionManager(app()).isLoggedIn());
        // A 401 from the profile endpoint shows the client no longer sends an accepted token after
        // logout.
        assertEquals(401, profileCode());
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NEW_CLEAR, login.getFlags() & NEW_CLEAR);
    }

    // J5: a deleted account is logged out from an open conversation (the dashboard's case is in MainActivityTest).
    @Test
    public void deletedUserIsLoggedOutFromConversation() {
        StubServer.Account marie = newUser("Marie", "0711111111");
        loginAs(marie);
        // With the account removed from the server, the conversation's requests no longer find the
        // user, which must log the user out and finish the screen.
        server.accounts.remove(marie.user.id);
        Intent open = new Intent(app(), ChatConversationActivity.class).putExtra(ChatConversationActivity.EXTRA_CHAT_ID, 1);
        ChatConversationActivity chat = Robolectric.buildActivity(ChatConversationActivity.class, open).setup().get();
        waitFor("the log-out", chat::isFinishing);
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(chat).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NEW_CLEAR, login.getFlags() & NEW_CLEAR);
    }
}
