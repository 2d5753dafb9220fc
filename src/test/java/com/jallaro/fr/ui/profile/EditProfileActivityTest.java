/*
 * Tests the profile editor reached from one's own profile: saving fields, flags, gender, birth
 * date and password together, the password checks that stop a save, and filling a missing stored
 * location from the device, including with a coarse-only grant. openEditor creates the account
 * with the given coordinates, logs in, follows the edit button's intent, and waits for the form to
 * be filled. The paul field keeps that account, so assertions read what the server stored.
 */
package com.jallaro.fr.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;
import com.jallaro.fr.stub.StubServer.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: editing one's profile (J21) and the password rules. */
public class EditProfileActivityTest extends StandInTest {

    /**
     * Assigned by openEditor, which each test calls once, so it is the account of the editor under
     * test.
     */
    private Account paul;

    /** Paul, with a stored location, opens the editor from his profile's edit button. */
    private EditProfileActivity openEditor() {
        return openEditor(5.35, -4.0);
    }

    /**
     * Boxed Double lets null stand for an account without a stored location.
     */
    private EditProfileActivity openEditor(Double latitude, Double longitude) {
        paul = newUser("Paul", "0722222222");
        paul.user.latitude = latitude;
        paul.user.longitude = longitude;
        loginAs(paul);
        ProfileActivity profile = ProfileActivityTest.open(0);
        profile.findViewById(R.id.editProfileButton).performClick();
        Intent edit = Shadows.shadowOf(profile).getNextStartedActivity();
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().get();
        // The form is filled asynchronously, and the first name appearing shows the profile has
        // loaded.
        waitFor("the profile fields", () -> "Paul".equals(text(a, R.id.firstnameEdit)));
        return a;
    }

    private static String text(EditProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(EditProfileActivity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    // J21
    @Test
    public void editsFieldsFlagsDatesGenderAndPasswordWithTheStoredLocation() {
        EditProfileActivity a = openEditor();
        // Stored coordinates are shown to four decimals: 5.35 as "5.3500" and -4.0 as "-4.0000".
        // With a location known, saving is enabled.
        assertEquals(a.getString(R.string.location_obtained, "5.3500", "-4.0000"), text(a, R.id.locationStatus));
        assertTrue(a.findViewById(R.id.saveButton).isEnabled());

        set(a, R.id.cityEdit, "Bouaké");
        ((CheckBox) a.findViewById(R.id.showCityCheck)).setChecked(true);
        MaterialAutoCompleteTextView gender = a.findViewById(R.id.genderEdit);
        gender.performClick();
        assertTrue(gender.isPopupShowing());
        // Picks the second gender option with filtering off, so the dropdown does not refilter.
        // The server later holds the gender_female string.
        gender.setText(gender.getAdapter().getItem(1).toString(), false);
        a.findViewById(R.id.birthDateEdit).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1990-05-12.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1990-05-12", text(a, R.id.birthDateEdit));
        set(a, R.id.currentPasswordEdit, "secret1");
        set(a, R.id.newPasswordEdit, "nouveau1");
        set(a, R.id.confirmPasswordEdit, "nouveau1");
        a.findViewById(R.id.saveButton).performClick();

        // A successful save finishes the activity and shows profile_and_password_updated.
        waitFor("the screen to close", a::isFinishing);
        assertEquals(a.getString(R.string.profile_and_password_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("nouveau1", paul.password);
        assertEquals("Bouaké", paul.user.city);
        assertTrue(paul.user.show_city);
        assertEquals(a.getString(R.string.gender_female), paul.user.gender);
        assertEquals("1990-05-12", paul.user.birth_date);
        assertEquals(5.35, paul.user.latitude, 1e-6);
        // The password change must reach the server before the profile update, as their order in
        // the server log shows.
        assertTrue("password first", server.log.indexOf("POST profile/change_password.php")
                < server.log.indexOf("POST profile/update.php"));
    }

    /** All three fields, 6+ characters, a match; a refused change stops the profile update. */
    @Test
    public void passwordRulesStopTheSave() {
        EditProfileActivity a = openEditor();
        // Each row is current, new, confirm and the expected toast. Empty fields give
        // fill_all_fields, "court" has 5 characters and gives password_min_6, and differing new
        // and confirm values give password_mismatch.
        String[][] cases = {
                {"", "nouveau1", "", a.getString(R.string.fill_all_fields)},
                {"secret1", "court", "court", a.getString(R.string.password_min_6)},
                {"secret1", "nouveau1", "nouveau2", a.getString(R.string.password_mismatch)},
        };
        for (String[] c : cases) {
            set(a, R.id.currentPasswordEdit, c[0]);
            set(a, R.id.newPasswordEdit, c[1]);
            set(a, R.id.confirmPasswordEdit, c[2]);
            a.findViewById(R.id.saveButton).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of these cases sent a request, so the checks run before anything reaches the
        // server.
        assertFalse(server.log.contains("POST profile/change_password.php"));

        set(a, R.id.currentPasswordEdit, "mauvais");
        set(a, R.id.confirmPasswordEdit, "nouveau1");
        a.findViewById(R.id.saveButton).performClick();
        waitFor("the refusal", () -> a.getString(R.string.update_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After a refused password change, no profile update is sent, the screen stays open, and
        // the stored password is unchanged.
        assertFalse(server.log.contains("POST profile/update.php"));
        assertFalse(a.isFinishing());
        assertEquals("secret1", paul.password);
    }

    /** J21: without a stored location, the device's location is taken and saved. */
    @Test
    public void deviceLocationIsTakenAndSaved() {
        // Fine location is granted before the editor opens, and the simulated GPS fix is already
        // there when the editor asks for it.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.8276);
        here.setLongitude(-5.2893);
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        EditProfileActivity a = openEditor(null, null);
        // The status text shows the device latitude, and saving stores both coordinates, checked
        // within 1e-4.
        waitFor("the device location", () -> text(a, R.id.locationStatus).contains("6.8276"));
        a.findViewById(R.id.saveButton).performClick();
        waitFor("the screen to close", a::isFinishing);
        assertEquals(6.8276, paul.user.latitude, 1e-4);
        assertEquals(-5.2893, paul.user.longitude, 1e-4);
    }

    /** J21: an approximate-only grant in the permission dialog still gives a fix and allows saving. */
    @Test
    public void coarseGrantGivesTheDeviceLocation() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(6.8276);
        here.setLongitude(-5.2893);
        Shadows.shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        EditProfileActivity a = openEditor(null, null);
        // Only coarse location is granted. The permission result is delivered by hand with fine
        // denied and coarse granted, using the editor's last request code, and the
        // network-provider fix must still appear and enable saving.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        a.onRequestPermissionsResult(Shadows.shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        waitFor("the device location", () -> text(a, R.id.locationStatus).contains("6.8276"));
        assertTrue(a.findViewById(R.id.saveButton).isEnabled());
    }
}
