/*
 * Turns a server timestamp string into a localised relative phrase built from string resources for
 * the units and the pattern. Input is tried against a fixed list of formats. Unparseable text is
 * returned unchanged, and null or blank input gives "".
 */
package com.jallaro.fr.utils;

import android.content.Context;

import com.jallaro.fr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeAgoUtil {

    private TimeAgoUtil() {
    }

    public static String format(Context context, String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }

        Date targetDate = parseDate(value.trim());
        if (targetDate == null) {
            return value;
        }

        // Future times are clamped to zero and so read as "just now".
        long diffMillis = Math.max(0, System.currentTimeMillis() - targetDate.getTime());
        if (diffMillis < 60_000L) {
            return context.getString(R.string.time_just_now);
        }

        long amount;
        String unit;
        // Each band divides by its own unit and truncates, with months as 30 days and years as
        // 365. So 90 minutes gives 1 hour, 8 days gives 1 week, 45 days gives 1 month and 400 days
        // gives 1 year.
        if (diffMillis < 60L * 60L * 1000L) {
            amount = diffMillis / (60L * 1000L);
            // The singular form is used when the amount is 1, so 61 seconds gives 1 minute.
            unit = context.getString(amount > 1 ? R.string.time_minutes : R.string.time_minute);
        } else if (diffMillis < 24L * 60L * 60L * 1000L) {
            amount = diffMillis / (60L * 60L * 1000L);
            unit = context.getString(amount > 1 ? R.string.time_hours : R.string.time_hour);
        } else if (diffMillis < 7L * 24L * 60L * 60L * 1000L) {
            amount = diffMillis / (24L * 60L * 60L * 1000L);
            unit = context.getString(amount > 1 ? R.string.time_days : R.string.time_day);
        } else if (diffMillis < 30L * 24L * 60L * 60L * 1000L) {
            amount = diffMillis / (7L * 24L * 60L * 60L * 1000L);
            unit = context.getString(amount > 1 ? R.string.time_weeks : R.string.time_week);
        } else if (diffMillis < 365L * 24L * 60L * 60L * 1000L) {
            amount = diffMillis / (30L * 24L * 60L * 60L * 1000L);
            unit = context.getString(amount > 1 ? R.string.time_months : R.string.time_month);
        } else {
            amount = diffMillis / (365L * 24L * 60L * 60L * 1000L);
            unit = context.getString(amount > 1 ? R.string.time_years : R.string.time_year);
        }

        // The pattern receives the long amount first and the unit text second, so it must format a
        // %d followed by a %s, or their positional forms.
        return String.format(Locale.getDefault(),
                context.getString(R.string.time_ago_pattern),
                amount,
                unit);
    }

    private static Date parseDate(String rawValue) {
        // The UTC pattern must be tried before the plain 'T' pattern, which would otherwise
        // accept the prefix and ignore the trailing 'Z'
        String[] patterns = new String[]{
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd"
        };

        for (String pattern : patterns) {
            try {
                // A fresh parser is built for each attempt so the UTC zone set for the 'Z' pattern
                // does not carry over. The other patterns parse in the device's default zone.
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                if (pattern.endsWith("'Z'")) {
                    parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                // parse accepts a matching prefix and ignores trailing text, so "yyyy-MM-dd" must
                // stay last because it would match any value that starts with a date.
                return parser.parse(rawValue);
            } catch (ParseException ignored) {
                // Try next format
            }
        }

        return null;
    }
}
