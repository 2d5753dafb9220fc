/*
 * Creates an account from the profile form, with the device position when one is known. At
 * creation the screen sets up the gender and date pickers and asks for location permission.
 * fetchLocation() then fills the coordinate fields from the last known fix. register() checks the
 * required fields, the e-mail format, the password length, the conditions box and the network, in
 * that order. It then sends every field, with blanks as null. A successful answer stores the
 * session, sets the API token and opens MainActivity in a new task. Dates move between the picker
 * and the text fields as yyyy-MM-dd strings, which showDatePicker also parses back.
 */
package com.jallaro.fr.ui.auth;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ActivityRegisterBinding;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.AuthResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account creation with the same profile fields as the edit screen. The device location is sent
 * when one is known; on success the new session opens the dashboard as a login does.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Lets onRequestPermissionsResult ignore results of any other permission request.
     */
    private static final int REQ_LOCATION_PERMISSION = 3001;

    private ActivityRegisterBinding binding;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * The coordinates are meaningful only while locationObtained is true. register() checks that
     * flag, so these zero defaults are never sent.
     */
    private double userLongitude = 0;
    private double userLatitude = 0;
    private boolean locationObtained = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created once per screen and reused by each fetchLocation call.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        setupGenderSelector();
        setupDatePicker(binding.birthDateEdit);
        setupDatePicker(binding.conversionDateEdit);
        setupDatePicker(binding.baptismDateEdit);
        // Asked on every creation of the screen. The answer comes back later, so the form stays
        // usable before a position is known.
        requestLocationPermission();

        binding.registerButton.setOnClickListener(v -> register());
        // Login started this screen, so finishing returns to it.
        binding.goLogin.setOnClickListener(v -> finish());
    }

    private void requestLocationPermission() {
        // With fine location already granted, the position is read at once. Otherwise both fine
        // and coarse are requested, and the answer comes back through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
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
        if (requestCode != REQ_LOCATION_PERMISSION) return;
        // Only the first entry, fine location, decides here; a grant of coarse alone shows the
        // denied status.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        } else {
            binding.locationStatus.setText(R.string.location_denied);
        }
    }

    @SuppressWarnings("MissingPermission")
    private void fetchLocation() {
        // Returns quietly when neither permission is held; this check is what the
        // MissingPermission suppression relies on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null last location (no cached fix) counts as unavailable; (0, 0) is no location.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
            locationObtained = location != null
                    && !(location.getLatitude() == 0 && location.getLongitude() == 0);
            if (locationObtained) {
                userLatitude = location.getLatitude();
                userLongitude = location.getLongitude();
                // Locale.US keeps '.' as the decimal mark; 48.85661 shows as "48.8566".
                binding.locationStatus.setText(getString(R.string.location_obtained,
                        String.format(Locale.US, "%.4f", userLatitude),
                        String.format(Locale.US, "%.4f", userLongitude)));
            } else {
                binding.locationStatus.setText(R.string.location_unavailable);
            }
        });
    }

    private void register() {
        String firstname = getText(binding.firstnameEdit);
        String lastname = getText(binding.lastnameEdit);
        String phone = getText(binding.phoneEdit);
        String email = getText(binding.emailEdit);
        // Passwords are not trimmed.
        String password = binding.passwordEdit.getText() == null ? "" : binding.passwordEdit.getText().toString();

        // Each check shows its own toast and stops at the first failure, so only one problem is
        // reported per tap.
        if (firstname.isEmpty() || lastname.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        // E-mail is optional and is validated only when something was typed.
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        // The length counts the untrimmed password, so "abc12" (5) is refused and "abc123" (6)
        // passes.
        if (password.length() < 6) {
            Toast.makeText(this, R.string.password_min_6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!binding.conditionCheck.isChecked()) {
            Toast.makeText(this, R.string.register_condition_required, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        // Stays disabled until a callback runs. Longitude goes before latitude, as 7-decimal
        // strings such as "2.3522219", and only when locationObtained is set. Baptism goes as 1 or
        // 0.
        binding.registerButton.setEnabled(false);

        // Optional fields left blank are sent as null, which leaves them out of the request.
        ApiClient.getClient().create(ApiService.class).register(
                firstname, lastname, orNull(email), phone,
                orNull(getText(binding.genderEdit)),
                orNull(getText(binding.countryEdit)),
                orNull(getText(binding.cityEdit)),
                orNull(getText(binding.bioEdit)),
                orNull(getText(binding.spiritualJourneyEdit)),
                orNull(getText(binding.birthDateEdit)),
                orNull(getText(binding.birthPlaceEdit)),
                orNull(getText(binding.conversionDateEdit)),
                binding.baptismCheck.isChecked() ? 1 : 0,
                orNull(getText(binding.baptismDateEdit)),
                orNull(getText(binding.churchEdit)),
                password,
                locationObtained ? String.format(Locale.US, "%.7f", userLongitude) : null,
                locationObtained ? String.format(Locale.US, "%.7f", userLatitude) : null
        ).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                // Re-enabled on every answer; on success the screen finishes anyway.
                binding.registerButton.setEnabled(true);
                AuthResponse body = response.body();
                // Same success rule as the login screen: 2xx, a body with success set, and a
                // token.
                if (response.isSuccessful() && body != null && body.success && body.token != null) {
                    new SessionManager(RegisterActivity.this).saveSession(body.token, body.user);
                    ApiClient.setAuthToken(body.token);
                    // Clearing the task also removes the login screen below this one.
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    // CLEAR_TASK works only together with NEW_TASK; the pair leaves MainActivity
                    // as the only screen in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    return;
                }
                // A non-2xx answer has no parsed body, so the message is read from the error body;
                // an empty result falls back to the string resource.
                String msg = body != null && body.message != null ? body.message : parseErrorMessage(response);
                if (msg == null || msg.trim().isEmpty()) msg = getString(R.string.register_failed);
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                binding.registerButton.setEnabled(true);
                Toast.makeText(RegisterActivity.this,
                        t.getMessage() != null ? t.getMessage() : getString(R.string.register_failed),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupGenderSelector() {
        String[] genderOptions = {getString(R.string.gender_male), getString(R.string.gender_female)};
        // Each label shows as a single-line row in the dropdown.
        binding.genderEdit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, genderOptions));
        // Opens on click and on focus, like the date fields; the picked localized label is sent.
        binding.genderEdit.setOnClickListener(v -> binding.genderEdit.showDropDown());
        binding.genderEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) binding.genderEdit.showDropDown();
        });
    }

    /**
     * Used for all three date fields, so they behave alike.
     */
    private void setupDatePicker(TextInputEditText target) {
        // The first tap gives focus; later taps on the focused field only fire the click.
        target.setOnClickListener(v -> showDatePicker(target));
        target.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) showDatePicker(target);
        });
    }

    private void showDatePicker(TextInputEditText target) {
        // When the field is empty or does not parse, the dialog opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        // Pre-selects a date already entered as yyyy-MM-dd; Calendar months are zero-based.
        String[] parts = getText(target).split("-");
        // For example "1990-05-17" splits into three parts and sets 1990, month 4, day 17.
        // "1990-ab-17" throws and keeps today.
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
            }
        }
        // The picker reports months from 0, so picking 1990, month 4, day 7 writes "1990-05-07",
        // the form this method reads back.
        new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    private String getText(TextView edit) {
        // Trimming here means a field holding only spaces counts as empty for the required checks
        // and for orNull.
        return edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    private String orNull(String value) {
        // Expects the already trimmed value from getText; an empty string becomes null so the
        // field is left out of the request.
        return value.isEmpty() ? null : value;
    }

    private String parseErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                // Same handling as login: one read of the error body, and null when "message" is
                // missing or the body is not JSON.
                return new JSONObject(response.errorBody().string()).optString("message", null);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
