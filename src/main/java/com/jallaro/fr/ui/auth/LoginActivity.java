/*
 * Signs the user in by phone or e-mail and password. login() checks the fields and the network,
 * then picks the e-mail or the phone endpoint on the shared Retrofit service. The callback runs on
 * the main thread through ApiClient's executor. On success, openDashboard() stores the session,
 * gives the token to ApiClient for later requests and replaces this screen with MainActivity. On
 * failure it shows the server's message or a default. setLoading() disables the button while a
 * call is pending, so a second tap cannot start another request.
 */
package com.jallaro.fr.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jallaro.fr.MainActivity;
import com.jallaro.fr.R;
import com.jallaro.fr.databinding.ActivityLoginBinding;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.AuthResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;
import com.jallaro.fr.utils.SessionManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in by phone or e-mail and password. Any input holding an '@' is sent as an e-mail.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the network callbacks read it later to reset the progress state.
     */
    private ActivityLoginBinding binding;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language must be applied before super so resources resolve in it.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.loginButton.setOnClickListener(v -> login());
        binding.goRegister.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        binding.goForgotPassword.setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
    }

    private void login() {
        // A null Editable counts as empty, so the checks below never meet null.
        String identifier = binding.phoneEdit.getText() == null ? "" : binding.phoneEdit.getText().toString().trim();
        // The password is not trimmed, as on the other password forms.
        String password = binding.passwordEdit.getText() == null ? "" : binding.passwordEdit.getText().toString();

        // Both errors are reset on each attempt, so a field fixed since the last try loses its old
        // error.
        binding.phoneLayout.setError(identifier.isEmpty() ? getString(R.string.fill_all_fields) : null);
        binding.passwordLayout.setError(password.isEmpty() ? getString(R.string.fill_all_fields) : null);
        // The return comes after both setError calls, so two empty fields are flagged in one tap.
        if (identifier.isEmpty() || password.isEmpty()) return;

        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        setLoading(true);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<AuthResponse> call = identifier.contains("@")
                ? api.loginWithEmail(identifier, password)
                : api.login(identifier, password);
        call.enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                // Loading ends first on every outcome, so the button is usable again after a
                // failure.
                setLoading(false);
                AuthResponse body = response.body();
                // A 2xx with success false or no token is a failure and falls through to the
                // message below.
                if (response.isSuccessful() && body != null && body.success && body.token != null) {
                    openDashboard(body);
                    return;
                }
                // A non-2xx answer has no body; its message is read from the error body.
                String msg = body != null && body.message != null ? body.message : parseErrorMessage(response);
                if (msg == null || msg.trim().isEmpty()) msg = getString(R.string.login_failed);
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                setLoading(false);
                // Reached when no HTTP answer was processed, for example when the connection
                // fails; the exception text is shown when it has one.
                Toast.makeText(LoginActivity.this,
                        t.getMessage() != null ? t.getMessage() : getString(R.string.login_failed),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openDashboard(AuthResponse body) {
        // The token is stored and set before MainActivity starts, so its first requests already
        // carry the Authorization header.
        new SessionManager(this).saveSession(body.token, body.user);
        ApiClient.setAuthToken(body.token);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back on the dashboard from returning here.
        finish();
    }

    private void setLoading(boolean loading) {
        binding.loginProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.loginButton.setEnabled(!loading);
    }

    /**
     * Pulls "message" from a JSON error body; null when there is none.
     */
    private String parseErrorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only once. A missing key
                // gives null, and a body that is not JSON throws and also ends in null.
                return new JSONObject(response.errorBody().string()).optString("message", null);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
