/*
 * Draws round avatars with one or two white letters on a colour taken from a fixed palette by
 * hashing the text, and loads remote photos through Glide with such a letter avatar as placeholder
 * and error image. Sizes are given in dp and converted with the display density. The same input
 * always gets the same colour, so a user keeps one colour across screens. Photo paths that do not
 * start with "http" are resolved against the API server URL first.
 */
package com.jallaro.fr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jallaro.fr.network.ApiClient;

import java.util.Locale;

public class AvatarUtil {

    /**
     * There are sixteen entries, and the index is abs(hashCode) modulo 16, so equal text always
     * maps to the same colour.
     */
    private static final int[] COLORS = {
            0xFFE91E63, // pink
            0xFF9C27B0, // purple
            0xFF673AB7, // deep purple
            0xFF3F51B5, // indigo
            0xFF2196F3, // blue
            0xFF03A9F4, // light blue
            0xFF00BCD4, // cyan
            0xFF009688, // teal
            0xFF4CAF50, // green
            0xFF8BC34A, // light green
            0xFFFF9800, // orange
            0xFFFF5722, // deep orange
            0xFF795548, // brown
            0xFF607D8B, // blue grey
            0xFFF44336, // red
            0xFF6200EA  // deep purple accent
    };

    /**
     * Create a letter avatar drawable from the first letter of a name.
     */
    public static Drawable createLetterDrawable(Context context, String name, int sizeDp) {
        String letter = "?";
        if (name != null && !name.trim().isEmpty()) {
            letter = name.trim().substring(0, 1).toUpperCase();
        }

        // The hash uses the untrimmed name, so "Ann" and " Ann" can get different colours while
        // both show "A". A null name gets index 0, the first colour.
        int colorIndex = Math.abs(name != null ? name.hashCode() : 0) % COLORS.length;
        int bgColor = COLORS[colorIndex];

        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 40dp at density 2.75 gives 110px.
        int sizePx = (int) (sizeDp * density);

        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Draw circle background
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        float cx = sizePx / 2f;
        float cy = sizePx / 2f;
        // A radius equal to the centre offset fills the square edge to edge, and the corners stay
        // transparent in the ARGB_8888 bitmap.
        canvas.drawCircle(cx, cy, cx, bgPaint);

        // Draw letter
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(sizePx * 0.45f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Ascent is negative and descent positive, so subtracting their mean centres the glyph box
        // vertically. For example, ascent -20 and descent 5 give a mean of -7.5, which puts the
        // baseline at cy + 7.5.
        float textY = cy - ((textPaint.descent() + textPaint.ascent()) / 2f);
        canvas.drawText(letter, cx, textY, textPaint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Create a two-letter avatar drawable using first name and last name when available.
     */
    public static Drawable createInitialsDrawable(Context context, String firstName,
                                                  String lastName, String fallbackName, int sizeDp) {
        String initials = buildInitials(firstName, lastName, fallbackName);

        // The colour comes from the initials, not the full name, so every user with the same
        // initials shares a colour.
        int colorIndex = Math.abs(initials.hashCode()) % COLORS.length;
        int bgColor = COLORS[colorIndex];

        float density = context.getResources().getDisplayMetrics().density;
        int sizePx = (int) (sizeDp * density);

        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        float cx = sizePx / 2f;
        float cy = sizePx / 2f;
        canvas.drawCircle(cx, cy, cx, bgPaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Two letters are drawn at 36% of the size instead of 45% so they fit inside the circle.
        textPaint.setTextSize(sizePx * (initials.length() > 1 ? 0.36f : 0.45f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        float textY = cy - ((textPaint.descent() + textPaint.ascent()) / 2f);
        canvas.drawText(initials, cx, textY, textPaint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Load avatar into ImageView using Glide.
     * If photoUrl is empty → show letter avatar.
     * If photoUrl exists → try to load image, fallback to letter avatar on error.
     */
    public static void loadAvatar(ImageView imageView, String photoUrl, String name, int sizeDp) {
        Context context = imageView.getContext();

        if (photoUrl == null || photoUrl.isEmpty()) {
            // No avatar URL → show letter drawable
            imageView.setImageDrawable(createLetterDrawable(context, name, sizeDp));
        } else {
            // Resolve full URL
            String fullUrl = photoUrl;
            // Values starting with "http", https included, are used as given. Any other value is
            // appended to the server URL, for example "/uploads/a.jpg" becomes the server URL
            // followed by "/uploads/a.jpg".
            if (!photoUrl.startsWith("http")) {
                fullUrl = ApiClient.getServerUrl() + photoUrl;
            }

            // One drawable serves as both placeholder and error image, so the letter shows while
            // loading and stays if the load fails.
            Drawable letterFallback = createLetterDrawable(context, name, sizeDp);

            Glide.with(context)
                    .load(fullUrl)
                    .transform(new CircleCrop())
                    .placeholder(letterFallback)
                    .error(letterFallback)
                    .into(imageView);
        }
    }

    /**
     * Load an initials avatar into ImageView using first/last name when available.
     */
    public static void loadInitialsAvatar(ImageView imageView, String firstName, String lastName,
                                          String fallbackName, int sizeDp) {
        Context context = imageView.getContext();
        imageView.setImageDrawable(createInitialsDrawable(context, firstName, lastName, fallbackName, sizeDp));
    }

    /**
     * Priority goes both initials, then first only, then last only, then the fallback's first
     * letter, then "?". For example, first null and last "smith" give "S".
     */
    private static String buildInitials(String firstName, String lastName, String fallbackName) {
        String firstInitial = extractInitial(firstName);
        String lastInitial = extractInitial(lastName);

        if (!firstInitial.isEmpty() && !lastInitial.isEmpty()) {
            return firstInitial + lastInitial;
        }
        if (!firstInitial.isEmpty()) {
            return firstInitial;
        }
        if (!lastInitial.isEmpty()) {
            return lastInitial;
        }

        String fallbackInitial = extractInitial(fallbackName);
        return fallbackInitial.isEmpty() ? "?" : fallbackInitial;
    }

    private static String extractInitial(String value) {
        if (value == null) return "";
        String normalized = value.trim();
        if (normalized.isEmpty()) return "";
        // Locale.US keeps the upper-casing independent of the device language.
        return normalized.substring(0, 1).toUpperCase(Locale.US);
    }
}
