/*
 * Stateless helpers: dp-to-pixel conversion, formatting of publish dates and ISO durations,
 * opening a link in another app, a connectivity check, and dialogs and toasts. Both formatters
 * return their input unchanged when it cannot be parsed, so a row shows the raw text instead of
 * failing.
 */
package com.peltelor.amharatv.Resource;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /** Timeout of one API request. */
    public static final int ARG_TIMEOUT_MS = 10000;

    /**
     * Each of the three parts is optional, so PT45S, PT2H and even a bare PT all match. A day part
     * such as P1DT2H or a fractional second such as PT1.5S does not match, and the text is then
     * returned unchanged.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    public static int dpToPx(int dp, Context context) {
        // applyDimension scales by the display density, so 8dp at density 2.0 is 16px. The result
        // is rounded to the nearest pixel rather than cut off.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** An ISO instant such as 2020-01-05T10:00:00Z as a date in the device's format; else as given. */
    public static String formatPublishedDate(Context context, String publishedAt) {
        try {
            // Any failure, including a null or a value that is not an instant, lands in the catch,
            // which returns the input unchanged.
            Date date = Date.from(java.time.Instant.parse(publishedAt));
            return DateFormat.getMediumDateFormat(context).format(date);
        } catch (Exception e) {
            return publishedAt;
        }
    }

    /** An ISO 8601 duration as shown on a row: PT4M13S is 4:13, PT1H2M3S is 1:02:03. */
    public static String getTimeFromString(String duration) {
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) {
            return duration;
        }
        // A missing part counts as 0. For example, PT45S gives 0 hours, 0 minutes and 45 seconds.
        int hours = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        int minutes = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int seconds = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        // Hours are shown only when there are some, so PT2H is 2:00:00 while PT45S is 0:45.
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /** Opens the link in the app that handles it, such as the store for an install link. */
    public static void installApp(Context context, String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.i("AppInstall", "No app opens " + link);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, and isConnected then
        // excludes a network that exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public static void showDialog(String message, Context context) {
        // The null listener means OK just dismisses the dialog. The context must be able to show a
        // window, such as an activity.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessageLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
