/*
 * Lets the signed-in user edit their profile, choose which profile details are shown, and
 * optionally change their password, but only once a usable location is known. onCreate binds the
 * views, asks for location permission, and loads the profile from the server to fill the form. The
 * activity holds its location state in locationObtained, userLatitude and userLongitude. That
 * state is set either by a device fix in fetchLocation or by the coordinates stored in the
 * profile, and it decides whether the save button is enabled. On save, the trimmed field values
 * and visibility flags are collected and the password rules are checked. If a password change is
 * requested it runs first, the profile update follows, and the activity finishes when the update
 * succeeds.
 */
package com.jallaro.fr.ui.profile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaro.fr.R;
import com.jallaro.fr.model.User;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.network.dto.UpdateProfileResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in the bound views plus the location fields; currentUser stays null until the
 * profile request succeeds, and later steps check for that.
 */
public class EditProfileActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise this screen's location prompt.
     */
    private static final int REQ_LOCATION_PERMISSION = 3001;

    private TextInputEditText firstnameEdit;
    private TextInputEditText lastnameEdit;
    private TextInputEditText phoneEdit;
    private TextInputEditText emailEdit;
    private MaterialAutoCompleteTextView genderEdit;
    private TextInputEditText countryEdit;
    private TextInputEditText cityEdit;
    private TextInputEditText bioEdit;
    private TextInputEditText spiritualJourneyEdit;
    private TextInputEditText birthDateEdit;
    private TextInputEditText birthPlaceEdit;
    private TextInputEditText conversionDateEdit;
    private CheckBox baptismCheck;
    private TextInputEditText baptismDateEdit;
    private TextInputEditText churchEdit;
    private TextInputEditText currentPasswordEdit;
    private TextInputEditText newPasswordEdit;
    private TextInputEditText confirmPasswordEdit;
    private TextInputEditText textWelcomeEdit;
    private TextInputEditText youtubeLinkEdit;

    private CheckBox showPhoneCheck;
    private CheckBox showEmailCheck;
    private CheckBox showGenderCheck;
    private CheckBox showCityCheck;
    private CheckBox showCountryCheck;
    private CheckBox showSpiritualJourneyCheck;
    private CheckBox showBirthDateCheck;
    private CheckBox showBirthPlaceCheck;
    private CheckBox showConversionDateCheck;
    private CheckBox showBaptismCheck;
    private CheckBox showChurchCheck;

    private Button saveButton;
    private SessionManager sessionManager;
    private User currentUser;
    /**
     * Start at (0, 0), which hasKnownLocation rejects, so these defaults can never count as a real
     * location.
     */
    private double userLongitude = 0;
    private double userLatitude = 0;
    /**
     * True only after hasKnownLocation accepts the coordinates held in userLatitude and
     * userLongitude; it gates both the save button and saveProfile.
     */
    private boolean locationObtained = false;
    private FusedLocationProviderClient fusedLocationClient;
    private TextView locationStatus;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Called with the saved language before super.attachBaseContext, so it runs before the
        // base context is attached and before any resource is read through it.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // Supplies the user id sent with the profile request in loadUserProfile.
        sessionManager = new SessionManager(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Bind views
        firstnameEdit = findViewById(R.id.firstnameEdit);
        lastnameEdit = findViewById(R.id.lastnameEdit);
        phoneEdit = findViewById(R.id.phoneEdit);
        emailEdit = findViewById(R.id.emailEdit);
        genderEdit = findViewById(R.id.genderEdit);
        countryEdit = findViewById(R.id.countryEdit);
        cityEdit = findViewById(R.id.cityEdit);
        bioEdit = findViewById(R.id.bioEdit);
        spiritualJourneyEdit = findViewById(R.id.spiritualJourneyEdit);
        birthDateEdit = findViewById(R.id.birthDateEdit);
        birthPlaceEdit = findViewById(R.id.birthPlaceEdit);
        conversionDateEdit = findViewById(R.id.conversionDateEdit);
        baptismCheck = findViewById(R.id.baptismCheck);
        baptismDateEdit = findViewById(R.id.baptismDateEdit);
        churchEdit = findViewById(R.id.churchEdit);
        currentPasswordEdit = findViewById(R.id.currentPasswordEdit);
        newPasswordEdit = findViewById(R.id.newPasswordEdit);
        confirmPasswordEdit = findViewById(R.id.confirmPasswordEdit);
        textWelcomeEdit = findViewById(R.id.textWelcomeEdit);
        youtubeLinkEdit = findViewById(R.id.youtubeLinkEdit);
        showPhoneCheck = findViewById(R.id.showPhoneCheck);
        showEmailCheck = findViewById(R.id.showEmailCheck);
        showGenderCheck = findViewById(R.id.showGenderCheck);
        showCityCheck = findViewById(R.id.showCityCheck);
        showCountryCheck = findViewById(R.id.showCountryCheck);
        showSpiritualJourneyCheck = findViewById(R.id.showSpiritualJourneyCheck);
        showBirthDateCheck = findViewById(R.id.showBirthDateCheck);
        showBirthPlaceCheck = findViewById(R.id.showBirthPlaceCheck);
        showConversionDateCheck = findViewById(R.id.showConversionDateCheck);
        showBaptismCheck = findViewById(R.id.showBaptismCheck);
        showChurchCheck = findViewById(R.id.showChurchCheck);
        locationStatus = findViewById(R.id.locationStatus);
        saveButton = findViewById(R.id.saveButton);

        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        setupGenderSelector();
        setupDatePickers();
        // Request location permission immediately
        requestLocationPermission();
        // The location lookup is asynchronous, so locationObtained is still false here and the
        // button starts disabled at 0.6 alpha until a fix or stored coordinates arrive.
        updateSaveButtonState();

        // Set mode
        setupMode();

        // Runs after setupMode, so the server values are written into fields that are already
        // enabled.
        loadUserProfile();
        saveButton.setOnClickListener(v -> saveProfile());
    }

    /** Request fine/coarse location permission & get current location */
    private void requestLocationPermission() {
        // Only fine location is checked here; if just coarse was granted earlier, both permissions
        // are requested again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQ_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of either fine or coarse location is enough for a fix to be fetched.
        if (requestCode == REQ_LOCATION_PERMISSION) {
            boolean granted = false;
            // ORs every result together, so one granted permission is enough; an empty result
            // array, such as from a cancelled prompt, leaves granted false and takes the denied
            // path.
            for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                fetchLocation();
            } else {
                locationObtained = false;
                if (locationStatus != null) locationStatus.setText(R.string.location_denied);
                updateSaveButtonState();
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    private void fetchLocation() {
        // Proceeds when either permission is held, so a coarse-only grant still reaches
        // getLastLocation.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastLocation returns the cached fix, which can be null when the device has none. The
        // listener is tied to this activity, so Play services drops it once the activity stops.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(this, location -> {
                if (location != null) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();

                    // A fix at exactly (0, 0) or with NaN parts is treated like no fix, so stored
                    // profile coordinates can still fill in later.
                    if (hasKnownLocation(latitude, longitude)) {
                        userLongitude = longitude;
                        userLatitude = latitude;
                        locationObtained = true;
                        if (locationStatus != null) {
                            // Shows four decimals with a dot separator whatever the UI language;
                            // for example, a latitude of 48.856613 is shown as 48.8566.
                            locationStatus.setText(getString(R.string.location_obtained,
                                String.format(Locale.US, "%.4f", userLatitude),
                                String.format(Locale.US, "%.4f", userLongitude)));
                        }
                    } else {
                        locationObtained = false;
                        if (locationStatus != null) locationStatus.setText(R.string.location_unavailable);
                    }
                    updateSaveButtonState();
                } else {
                    locationObtained = false;
                    if (locationStatus != null) locationStatus.setText(R.string.location_unavailable);
                    updateSaveButtonState();
                }
            });
    }

    /**
     * Hides the welcome text and video link inputs and enables every personal field; it is called
     * once from onCreate before the profile arrives.
     */
    private void setupMode() {
        // Hide welcome text and YouTube link inputs
        View textWelcomeLayout = findViewById(R.id.textWelcomeLayout);
        View youtubeLinkLayout = findViewById(R.id.youtubeLinkLayout);
        if (textWelcomeLayout != null) textWelcomeLayout.setVisibility(View.GONE);
        if (youtubeLinkLayout != null) youtubeLinkLayout.setVisibility(View.GONE);

        // Personal profile editing
        firstnameEdit.setEnabled(true);
        lastnameEdit.setEnabled(true);
        emailEdit.setEnabled(true);
        genderEdit.setEnabled(true);
        countryEdit.setEnabled(true);
        cityEdit.setEnabled(true);
        bioEdit.setEnabled(true);
        spiritualJourneyEdit.setEnabled(true);
        birthDateEdit.setEnabled(true);
        birthPlaceEdit.setEnabled(true);
        conversionDateEdit.setEnabled(true);
        baptismCheck.setEnabled(true);
        baptismDateEdit.setEnabled(true);
        churchEdit.setEnabled(true);
    }

    private void loadUserProfile() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // A stored id of 0 or less is sent as null instead of as a number.
        api.getProfile(sessionManager.getUserId() > 0 ? sessionManager.getUserId() : null)
            .enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        currentUser = response.body();
                        // Fields are filled only from a successful response with a body; any other
                        // status shows a generic toast and leaves the form empty.
                        populateFields();
                    } else {
                        Toast.makeText(EditProfileActivity.this, R.string.failed_to_load_profile, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    // Transport errors, such as no connection or a timeout, surface the exception
                    // message directly.
                    Toast.makeText(EditProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
    }

    private void populateFields() {
        // Guard for the case where this is reached without a loaded profile.
        if (currentUser == null) return;
        setText(firstnameEdit, currentUser.firstname);
        setText(lastnameEdit, currentUser.lastname);
        setText(phoneEdit, currentUser.phone);
        setText(emailEdit, currentUser.email);
        setText(genderEdit, currentUser.gender);
        setText(countryEdit, currentUser.country);
        setText(cityEdit, currentUser.city);
        setText(bioEdit, currentUser.bio);
        setText(spiritualJourneyEdit, currentUser.spiritual_journey);
        setText(birthDateEdit, currentUser.birth_date);
        setText(birthPlaceEdit, currentUser.birth_place);
        setText(conversionDateEdit, currentUser.conversion_date);
        // baptism is a nullable Boolean, and null counts as not baptised, so the box is unchecked.
        baptismCheck.setChecked(currentUser.baptism != null && currentUser.baptism);
        setText(baptismDateEdit, currentUser.baptism_date);
        setText(churchEdit, currentUser.church);
        showPhoneCheck.setChecked(currentUser.show_phone);
        showEmailCheck.setChecked(currentUser.show_email);
        showGenderCheck.setChecked(currentUser.show_gender);
        showCityCheck.setChecked(currentUser.show_city);
        showCountryCheck.setChecked(currentUser.show_country);
        showSpiritualJourneyCheck.setChecked(currentUser.show_spiritual_journey);
        showBirthDateCheck.setChecked(currentUser.show_birth_date);
        showBirthPlaceCheck.setChecked(currentUser.show_birth_place);
        showConversionDateCheck.setChecked(currentUser.show_conversion_date);
        showBaptismCheck.setChecked(currentUser.show_baptism);
        showChurchCheck.setChecked(currentUser.show_church);

        // Stored coordinates are used only when no device fix was accepted. The fields are
        // overwritten even if the check then rejects them; for example, stored (0, 0) leaves
        // locationObtained false and the status reads unavailable.
        if (!locationObtained && currentUser.longitude != null && currentUser.latitude != null) {
            userLongitude = currentUser.longitude;
            userLatitude = currentUser.latitude;
            locationObtained = hasKnownLocation(userLatitude, userLongitude);
            if (locationStatus != null) {
                if (locationObtained) {
                    locationStatus.setText(getString(R.string.location_obtained,
                        String.format(Locale.US, "%.4f", userLatitude),
                        String.format(Locale.US, "%.4f", userLongitude)));
                } else {
                    locationStatus.setText(R.string.location_unavailable);
                }
            }
        }
        // Refreshes the button because the stored coordinates may have just made saving possible.
        updateSaveButtonState();
    }

    /**
     * Null or empty server values are skipped, so whatever the field already holds is kept, not
     * cleared.
     */
    private void setText(TextView edit, String value) {
        if (value != null && !value.isEmpty()) edit.setText(value);
    }

    private void saveProfile() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        // Every text value goes through getText, so it arrives trimmed and is never null.
        final String firstname = getText(firstnameEdit);
        final String lastname = getText(lastnameEdit);
        final String email = getText(emailEdit);
        final String gender = getText(genderEdit);
        final String country = getText(countryEdit);
        final String city = getText(cityEdit);
        final String bio = getText(bioEdit);
        final String spiritualJourney = getText(spiritualJourneyEdit);
        final String birthDate = getText(birthDateEdit);
        final String birthPlace = getText(birthPlaceEdit);
        final String conversionDate = getText(conversionDateEdit);
        // Checkbox states are sent as integers, 1 for checked and 0 for unchecked, matching what
        // updateProfile accepts.
        final int baptism = baptismCheck.isChecked() ? 1 : 0;
        final String baptismDate = getText(baptismDateEdit);
        final String church = getText(churchEdit);
        final String currentPass = getText(currentPasswordEdit);
        final String newPass = getText(newPasswordEdit);
        final String confirmPass = getText(confirmPasswordEdit);

        final int showPhone = showPhoneCheck.isChecked() ? 1 : 0;
        final int showEmail = showEmailCheck.isChecked() ? 1 : 0;
        final int showGender = showGenderCheck.isChecked() ? 1 : 0;
        final int showCity = showCityCheck.isChecked() ? 1 : 0;
        final int showCountry = showCountryCheck.isChecked() ? 1 : 0;
        final int showSpiritualJourney = showSpiritualJourneyCheck.isChecked() ? 1 : 0;
        final int showBirthDate = showBirthDateCheck.isChecked() ? 1 : 0;
        final int showBirthPlace = showBirthPlaceCheck.isChecked() ? 1 : 0;
        final int showConversionDate = showConversionDateCheck.isChecked() ? 1 : 0;
        final int showBaptism = showBaptismCheck.isChecked() ? 1 : 0;
        final int showChurch = showChurchCheck.isChecked() ? 1 : 0;
        // Preserve current show_profile_photo value (not editable in this form)
        final int showProfilePhoto = (currentUser != null && !currentUser.show_profile_photo) ? 0 : 1;

        // If we still don't have a location yet, try to use the coordinates stored in the profile.
        if (!locationObtained && currentUser != null && currentUser.longitude != null && currentUser.latitude != null) {
            userLongitude = currentUser.longitude;
            userLatitude = currentUser.latitude;
            locationObtained = hasKnownLocation(userLatitude, userLongitude);
        }

        // Without a location the save is abandoned and the permission flow is started again,
        // giving the user a way to supply one.
        if (!locationObtained) {
            requestLocationPermission();
            Toast.makeText(this, R.string.location_required, Toast.LENGTH_SHORT).show();
            updateSaveButtonState();
            return;
        }

        // locationObtained is always true at this point, so these are the coordinates with seven
        // decimals and a dot separator; for example, 2.3522219 becomes "2.3522219".
        final String longitude = locationObtained ? String.format(Locale.US, "%.7f", userLongitude) : "";
        final String latitude = locationObtained ? String.format(Locale.US, "%.7f", userLatitude) : "";

        // Typing in any one of the three password fields turns this into a password change, so all
        // three must then pass validation.
        boolean changingPassword = !(currentPass.isEmpty() && newPass.isEmpty() && confirmPass.isEmpty());
        if (changingPassword) {
            if (currentPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
                Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
                return;
            }
            // Counts characters after trimming; for example, "abc12" has 5 characters and is
            // rejected, while "abc123" passes.
            if (newPass.length() < 6) {
                Toast.makeText(this, R.string.password_min_6, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPass.equals(confirmPass)) {
                Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        ApiService api = ApiClient.getClient().create(ApiService.class);

        // The password is changed first, and the profile update runs only after the server reports
        // success. If the profile update then fails, the new password stays in effect, and the
        // emptied password fields keep a retry from sending the old one again.
        if (changingPassword) {
            // The local api instance is captured by the callback and reused for the profile update
            // that follows.
            api.changePassword(currentPass, newPass).enqueue(new Callback<GenericResponse>() {
                @Override
                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                    GenericResponse body = response.body();
                    // An HTTP success is not enough; the body's success flag must also be true
                    // before the profile update is chained.
                    if (response.isSuccessful() && body != null && body.success) {
                        currentPasswordEdit.setText("");
                        newPasswordEdit.setText("");
                        confirmPasswordEdit.setText("");
                        updateProfileData(api, firstname, lastname, email, gender, country, city, bio,
                            spiritualJourney, birthDate, birthPlace, conversionDate, baptism, baptismDate, church,
                            longitude, latitude, showPhone, showEmail, showGender, showCity, showCountry,
                            showSpiritualJourney, showBirthDate, showBirthPlace, showConversionDate,
                            showBaptism, showChurch, showProfilePhoto, true);
                    } else {
                        // Prefers the server's own message and falls back to the generic
                        // update-failed text when there is no body or message.
                        String msg = body != null && body.message != null ? body.message : getString(R.string.update_failed);
                        Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<GenericResponse> call, Throwable t) {
                    Toast.makeText(EditProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            updateProfileData(api, firstname, lastname, email, gender, country, city, bio,
                spiritualJourney, birthDate, birthPlace, conversionDate, baptism, baptismDate, church,
                longitude, latitude, showPhone, showEmail, showGender, showCity, showCountry,
                showSpiritualJourney, showBirthDate, showBirthPlace, showConversionDate,
                showBaptism, showChurch, showProfilePhoto, false);
        }
    }

    /**
     * Sends the collected values in the order updateProfile declares them. passwordUpdated only
     * chooses which success message is shown.
     */
    private void updateProfileData(ApiService api,
                                   String firstname, String lastname, String email, String gender,
                                   String country, String city, String bio, String spiritualJourney,
                                   String birthDate, String birthPlace, String conversionDate, int baptism,
                                   String baptismDate, String church, String longitude, String latitude,
                                   int showPhone, int showEmail, int showGender, int showCity, int showCountry,
                                   int showSpiritualJourney, int showBirthDate, int showBirthPlace,
                                   int showConversionDate, int showBaptism, int showChurch, int showProfilePhoto,
                                   boolean passwordUpdated) {
        api.updateProfile(
                firstname, lastname, email, gender, country, city, bio, spiritualJourney,
                birthDate, birthPlace, conversionDate, baptism, baptismDate, church,
                longitude, latitude,
                showPhone, showEmail, showGender, showCity, showCountry,
                showSpiritualJourney, showBirthDate, showBirthPlace,
                showConversionDate, showBaptism, showChurch, showProfilePhoto
        ).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                UpdateProfileResponse body = response.body();
                // As with the password call, both an HTTP success and body.success are required.
                if (response.isSuccessful() && body != null && body.success) {
                    int msg = passwordUpdated ? R.string.profile_and_password_updated : R.string.profile_updated;
                    Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Closes the screen only on success; on any failure the form stays open with
                    // its values, so the user can retry.
                    finish();
                } else {
                    String msg = body != null && body.message != null ? body.message : getString(R.string.update_failed);
                    Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The localized label shown, not a fixed code, becomes the text in genderEdit and is what
     * saveProfile sends as the gender.
     */
    private void setupGenderSelector() {
        String[] genderOptions = new String[] {
            getString(R.string.gender_male),
            getString(R.string.gender_female)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            this,
            android.R.layout.simple_list_item_1,
            genderOptions
        );
        genderEdit.setAdapter(adapter);
        // Opening the list on both click and focus means the first tap, which only gives focus,
        // also shows the options.
        genderEdit.setOnClickListener(v -> genderEdit.showDropDown());
        genderEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                genderEdit.showDropDown();
            }
        });
    }

    private void setupDatePickers() {
        setupDatePicker(birthDateEdit);
        setupDatePicker(conversionDateEdit);
        setupDatePicker(baptismDateEdit);
    }

    /**
     * Same click-plus-focus pairing as the gender selector, so the picker opens on the first tap
     * into the field.
     */
    private void setupDatePicker(TextInputEditText target) {
        target.setOnClickListener(v -> showDatePicker(target));
        target.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDatePicker(target);
            }
        });
    }

    private void showDatePicker(TextInputEditText target) {
        final Calendar calendar = Calendar.getInstance();
        // Starts from today; for example, "2001-03-09" splits into 2001, 03 and 09, giving year
        // 2001, month index 2 (Calendar months are zero-based) and day 9.
        String currentText = getText(target);
        // Pre-select the date already entered as yyyy-MM-dd
        if (!currentText.isEmpty()) {
            String[] parts = currentText.split("-");
            if (parts.length == 3) {
                // Parts are applied one by one, so "2001-xx-09" sets the year and then stops at
                // the bad month, leaving today's month and day.
                try {
                    calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(
            this,
            (view, year, month, dayOfMonth) -> target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    private String getText(TextView edit) {
        // A null Editable becomes an empty string and other text is trimmed, so callers can use
        // isEmpty() safely.
        return edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    /**
     * Rejects NaN, values outside ±90 latitude or ±180 longitude, and the exact pair (0, 0). A
     * point with only one zero, such as (0, 5), is accepted.
     */
    private boolean hasKnownLocation(double latitude, double longitude) {
        return !Double.isNaN(latitude)
            && !Double.isNaN(longitude)
            && latitude >= -90
            && latitude <= 90
            && longitude >= -180
            && longitude <= 180
            && !(latitude == 0 && longitude == 0);
    }

    private void updateSaveButtonState() {
        // Guard against a call made before saveButton is bound.
        if (saveButton == null) return;
        saveButton.setEnabled(locationObtained);
        // The button is dimmed to 0.6 alpha as well as disabled, so the user can see that saving
        // is not yet possible.
        saveButton.setAlpha(locationObtained ? 1f : 0.6f);
    }
}
