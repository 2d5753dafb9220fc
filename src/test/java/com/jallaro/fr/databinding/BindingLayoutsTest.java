package com.jallaro.fr.databinding;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jallaro.fr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Every layout a binding class binds inflates with the app theme, and bind() finds each view the
 * code uses with the type it expects (bind throws on a missing view, a cast on a wrong type).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesWithTheAppTheme() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Chay));
        String[] names = new File("target/classes/com/jallaro/fr/databinding").list();
        int count = 0;
        for (String name : names) {
            if (!name.endsWith("Binding.class")) continue;
            Class<?> binding = Class.forName("com.jallaro.fr.databinding." + name.replace(".class", ""));
            try {
                binding.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class)
                        .invoke(null, inflater, new FrameLayout(inflater.getContext()), false);
            } catch (InvocationTargetException e) {
                throw new AssertionError(binding.getSimpleName() + ": " + e.getCause(), e.getCause());
            }
            count++;
        }
        assertTrue(count >= 60);
    }
}
