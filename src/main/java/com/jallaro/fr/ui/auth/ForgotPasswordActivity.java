/*
 * Two-step password reset screen. In the first step the user enters an email, which is checked
 * locally and sent to forgotPassword; if the server reports success, the email field is locked,
 * the send button becomes a resend button and the reset section with code and password fields is
 * shown. In the second step the code and new password are checked locally and sent to
 * resetPassword together with submittedEmail, the only state shared by the two steps; success
 * closes the screen. Both requests go through setLoading, which shows the progress bar and
 * disables both buttons until the callback runs.
 */
package com.jallaro.fr.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jallaro.fr.R;
import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.network.ApiService;
import com.jallaro.fr.network.dto.GenericResponse;
import com.jallaro.fr.ui.settings.SettingsFragment;
import com.jallaro.fr.utils.NetworkUtils;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {

    private TextInputEditText emailEdit, codeEdit, newPasswordEdit, confirmPasswordEdit;
    private Button btnSendCode, btnResetPassword;
    private LinearLayout resetSection;
    private ProgressBar progressBar;
    private TextView tvInstruction;

    /**
     * Set by sendResetCode just before its request, so resetPassword sends the last email
     * submitted even if that request failed; it stays empty until the first submission.
     */
    private String submittedEmail = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs the settings' locale step on the incoming context before handing it to the
        // superclass, so it is in place before any layout or string lookup in onCreate.
        SettingsFragment.applyLocale(newBase, SettingsFragment.getSavedLanguage(newBase));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        emailEdit = findViewById(R.id.emailEdit);
        codeEdit = findViewById(R.id.codeEdit);
        newPasswordEdit = findViewById(R.id.newPasswordEdit);
        confirmPasswordEdit = findViewById(R.id.confirmPasswordEdit);
        btnSendCode = findViewById(R.id.btnSendCode);
        btnResetPassword = findViewById(R.id.btnResetPassword);
        resetSection = findViewById(R.id.resetSection);
        progressBar = findViewById(R.id.progressBar);
        tvInstruction = findViewById(R.id.tvInstruction);

        findViewById(R.id.goLogin).setOnClickListener(v -> finish());
        btnSendCode.setOnClickListener(v -> sendResetCode());
        btnResetPassword.setOnClickListener(v -> resetPassword());
    }

    private void sendResetCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        // A null Editable becomes an empty string; an empty or space-only entry then fails the
        // pattern check below and only shows a toast.
        String email = emailEdit.getText() == null ? "" : emailEdit.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        submittedEmail = email;
        setLoading(true);

        ApiClient.getClient().create(ApiService.class).forgotPassword(email)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        setLoading(false);
                        GenericResponse data = response.body();
                        // On success, reveal the reset-password section.
                        if (response.isSuccessful() && data != null && data.success) {
                            // The server's message wins; the local reset_code_sent string is used
                            // only when the reply has no message.
                            String msg = data.message != null ? data.message : getString(R.string.reset_code_sent);
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // Locking the field keeps the shown email equal to submittedEmail; the
                            // relabelled button still calls sendResetCode, so resending uses
                            // whatever the field holds.
                            emailEdit.setEnabled(false);
                            btnSendCode.setText(R.string.resend_reset_code);
                            resetSection.setVisibility(View.VISIBLE);
                            tvInstruction.setText(R.string.forgot_password_instruction_step2);
                        } else {
                            // Keep the user on the email step and show the error.
                            String msg = data != null && data.message != null
                                    ? data.message : parseErrorMessage(response);
                            // When neither the parsed body nor the JSON error body yields a
                            // message, or it is blank, the generic failure string is shown.
                            if (msg == null || msg.trim().isEmpty()) msg = getString(R.string.reset_password_failed);
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(ForgotPasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void resetPassword() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showNoInternetDialog(this);
            return;
        }
        String code = codeEdit.getText() == null ? "" : codeEdit.getText().toString().trim();
        // Passwords are not trimmed, unlike the code, so leading or trailing spaces count toward
        // the length and the match check.
        String newPassword = newPasswordEdit.getText() == null ? "" : newPasswordEdit.getText().toString();
        String confirm = confirmPasswordEdit.getText() == null ? "" : confirmPasswordEdit.getText().toString();

        // Checks run in order empty, length, match: "abc12" with confirm "xyz" is rejected for
        // length before any mismatch is reported.
        if (code.isEmpty() || newPassword.isEmpty() || confirm.isEmpty()) {
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.length() < 6) {
            Toast.makeText(this, R.string.password_min_6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirm)) {
            Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);

        // Sends submittedEmail rather than re-reading emailEdit, which is locked after a
        // successful first step.
        ApiClient.getClient().create(ApiService.class).resetPassword(submittedEmail, code, newPassword)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        setLoading(false);
                        GenericResponse data = response.body();
                        if (response.isSuccessful() && data != null && data.success) {
                            String msg = data.message != null ? data.message : getString(R.string.password_reset_success);
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Unlike the first step, the error body is not parsed here; without a
                            // body message the generic failure string is shown.
                            String msg = data != null && data.message != null ? data.message
                                    : getString(R.string.reset_password_failed);
                            Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        setLoading(false);
                        Toast.makeText(ForgotPasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setLoading(boolean loading) {
        // Both buttons are disabled while a call is pending, so a second request cannot start
        // until onResponse or onFailure calls this with false.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnSendCode.setEnabled(!loading);
        btnResetPassword.setEnabled(!loading);
    }

    private String parseErrorMessage(Response<?> response) {
        // Returns null with no response or no error body, and also when reading fails or the text
        // is not a JSON object, through the catch below.
        if (response == null || response.errorBody() == null) return null;
        try {
            String raw = response.errorBody().string();
            JSONObject json = new JSONObject(raw);
            // optString with a null fallback returns null when the "message" key is absent, which
            // the caller then replaces with a default string.
            return json.optString("message", null);
        } catch (Exception e) {
            return null;
        }
    }
}
