/*
 * Shared setup and screen reading for the Robolectric tests. Each test calls start first: it
 * starts StubServer on the data folder, sets the api.base system property to the server's address,
 * nulls the fields of FirebaseDatabase, FirebaseAuth and MySingleton that hold their own type, and
 * seeds the ads and the database from ads.json and firebase.json. The other helpers drive the main
 * looper, take recorded intents, act on the latest popup menu and collect visible texts.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.peltelor.amharatv.Activities.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part: the server stand-in, the seeded database, and reading the screen. */
public class TestSupport {

    /**
     * A relative path, resolved against the working directory of the test JVM.
     */
    public static final File DATA = new File("stubs/data");

    /** Starts the server stand-in, points the app at it, and seeds a fresh database stand-in. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(DATA);
        // Set before any activity is built; MyAdsTest and VideoListLoaderTest swap this property
        // and restore it around requests meant to fail.
        System.setProperty("api.base", server.baseUrl());
        for (Class<?> type : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, MySingleton.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields typed as the class itself are cleared, and they are set with a null
                // receiver, which only static fields accept.
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server.setAds(json("ads.json").getJSONArray("ads"));
        // Replaces the whole database root with firebase.json converted by toMap.
        FirebaseDatabase.getInstance().getReference().setValue(toMap(json("firebase.json")));
        return server;
    }

    /**
     * Reads a file under DATA as UTF-8 JSON; a missing file makes readAllBytes throw.
     */
    public static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8"));
    }

    /** Starts the launcher activity and waits for the catalogue's first rows. */
    public static MainActivity main() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the static MainActivity.mAdViewBanner until it is VISIBLE; if it never becomes
        // visible, the test fails after ten seconds.
        waitFor(() -> MainActivity.mAdViewBanner.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The next activity the app started, or null. */
    public static Intent started() {
        // Robolectric removes each intent it returns, so two calls in a row give successive
        // intents, and null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks the item of the popup menu that is open. */
    public static void pick(int itemId) {
        // Calls the latest popup's item listener with the item for itemId, so that popup must hold
        // that id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Turns each JSONObject into a TreeMap with sorted keys and widens Integer to Long; arrays and
     * other values pass through unchanged. For example, {"b":1,"a":{}} becomes {a={}, b=1L}.
     */
    private static Object toMap(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toMap(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json instanceof Integer ? Long.valueOf((Integer) json) : json;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after the condition, so a condition that already holds
        // returns after one 20 ms idle; waitFor(() -> true) is used that way to run pending
        // main-looper work.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            // The pause gives other threads time to run between looper idles.
            Thread.sleep(10);
        }
    }

    /** The texts a person sees under root, in screen order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, even children marked visible;
        // INVISIBLE and GONE both count as hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the walk is depth-first, parent before children, which gives
        // screen order for these layouts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
