package com.jallaro.fr;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.jallaro.fr.network.ApiClient;
import com.jallaro.fr.ui.crash.CrashActivity;
import com.jallaro.fr.utils.SessionManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Puts the stored session's token on ApiClient and installs the crash handler at process start:
 * an uncaught error opens CrashActivity with its stack trace in a fresh task, then this broken
 * process ends.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A process started for a push opens its screen directly: the stored token goes back first.
        ApiClient.setAuthToken(new SessionManager(this).getToken());
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            Intent intent = new Intent(this, CrashActivity.class);
            intent.putExtra(CrashActivity.EXTRA_CRASH_INFO, trace.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // CrashActivity starts in a new process; this one cannot continue safely.
            Process.killProcess(Process.myPid());
        });
    }
}
