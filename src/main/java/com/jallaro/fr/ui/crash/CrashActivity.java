/*
 * Shows an error screen with the crash text received in the EXTRA_CRASH_INFO intent extra, lets
 * the user copy that text to the clipboard, and ends the app when the close button or Back is
 * pressed.
 */
package com.jallaro.fr.ui.crash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jallaro.fr.R;
import com.google.android.material.button.MaterialButton;

public class CrashActivity extends AppCompatActivity {

    public static final String EXTRA_CRASH_INFO = "extra_crash_info";

    private String crashDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        // Without the extra the screen shows a fixed fallback message, so crashDetails is never
        // null when the copy button uses it.
        crashDetails = getIntent().getStringExtra(EXTRA_CRASH_INFO);
        if (crashDetails == null) crashDetails = "Unknown error";

        TextView tvDetails = findViewById(R.id.tvCrashDetails);
        tvDetails.setText(crashDetails);

        MaterialButton btnCopy = findViewById(R.id.btnCopyError);
        btnCopy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("Crash Log", crashDetails));
                Toast.makeText(this, R.string.crash_copied, Toast.LENGTH_SHORT).show();
            }
        });

        MaterialButton btnClose = findViewById(R.id.btnCloseApp);
        btnClose.setOnClickListener(v -> {
            // finishAffinity closes the activities of this task first; System.exit then ends the
            // process as well.
            finishAffinity();
            System.exit(0);
        });
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the close button instead of returning to an earlier screen.
        finishAffinity();
        System.exit(0);
    }
}
