/*
 * Checks that an exception escaping a plain background thread makes the app start CrashActivity as
 * a new task. The test then replays that started Intent into a built activity, checks that the
 * shown text is a stack trace headed by the exception's own line, and checks that the copy button
 * puts exactly that text on the clipboard.
 */
package com.jallaro.fr.ui.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallaro.fr.R;
import com.jallaro.fr.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J11: an uncaught error opens the crash screen with its text, which copy puts on the clipboard. */
public class CrashActivityTest extends StandInTest {

    // J11
    @Test
    public void uncaughtErrorOpensCrashScreenAndCopies() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("Erreur de test");
        });
        worker.start();
        // join returns only after the thread has died, so the uncaught-exception handling has
        // already started its activity before the next line reads it.
        worker.join();

        Intent crash = shadowOf(app()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
        // Starting an activity from outside an activity context requires this flag.
        assertTrue((crash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, crash).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tvCrashDetails)).getText().toString();
        assertTrue(shown, shown.startsWith("java.lang.IllegalStateException: Erreur de test\n\tat "));

        screen.findViewById(R.id.btnCopyError).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
