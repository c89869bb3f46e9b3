/*
 * Base class for the app's Robolectric tests. A static block starts one HTTP server per JVM on a
 * free loopback port and puts its URL in the simtaerp.base_url system property. Each request under
 * /Apicontroller/ is recorded by path name with its form fields, then answered with the text set
 * through answer, an HTTP 500 for SERVER_ERROR, or {"success":0} when nothing is set. clearServer
 * resets answers, posts and held before every test. The helpers build screens, run the main looper
 * until Volley's replies have landed, and read back the started activities, toasts and dialogs.
 */
package com.belsavia.banyan.simtaerp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.belsavia.banyan.simtaerp.activity.Activity_Main;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against an HTTP server on 127.0.0.1 that App_Config's BASE_URL
 * setting points at: each test sets the JSON that a path answers, and reads back the forms posted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** An answer that makes the path fail with HTTP 500, which Volley hands to the error listener. */
    protected static final String SERVER_ERROR = "HTTP 500";

    /** While set, the server takes each request but holds every answer until it is counted down. */
    protected static volatile CountDownLatch held;

    /**
     * Keyed by the path after /Apicontroller/, for example "customerlisting". A concurrent map is
     * used because the server thread reads answers while the test thread changes them.
     */
    private static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Forms posted per path, in arrival order. CopyOnWriteArrayList lets the test thread read
     * while the server thread appends.
     */
    private static final Map<String, List<Map<String, String>>> posted = new ConcurrentHashMap<>();

    static {
        try {
            // Port 0 lets the system choose a free port, read back below when the URL is built.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/Apicontroller/", exchange -> {
                // "/Apicontroller/addnewenquiry" is stored under "addnewenquiry".
                String name = exchange.getRequestURI().getPath().substring("/Apicontroller/".length());
                Map<String, String> form = new HashMap<>();
                // The body is parsed as url-encoded form data. Pairs are split on "&", and each
                // pair on its first "=" only, so a value containing "=", such as base64 padding,
                // stays whole. An empty body yields one empty string, which is skipped.
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    if (!pair.isEmpty()) {
                        String[] kv = pair.split("=", 2);
                        form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
                    }
                }
                // The form is recorded before any hold, so awaitPost sees a request even while its
                // answer is held back.
                posted.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(form);
                // The volatile field is read once, so the same latch is used throughout this
                // request.
                CountDownLatch hold = held;
                try {
                    // If the latch is not counted down within 10 seconds, the exchange ends with
                    // an IOException instead of an answer.
                    if (hold != null && !hold.await(10, TimeUnit.SECONDS)) {
                        throw new IOException("answers held too long");
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                String answer = answers.getOrDefault(name, "{\"success\":0}");
                // SERVER_ERROR sends status 500 with an empty body. Any other text is sent as the
                // body with status 200.
                int status = answer.equals(SERVER_ERROR) ? 500 : 200;
                byte[] body = status == 200 ? answer.getBytes(UTF_8) : new byte[0];
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            // The property is set during class initialisation, so it is in place before any test
            // builds a screen that sends a request.
            System.setProperty("simtaerp.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Apicontroller");
        } catch (IOException e) {
            // If the server cannot start, class initialisation fails, and every subclass test
            // errors out.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void clearServer() {
        answers.clear();
        posted.clear();
        // Clears any hold left by an earlier test, so new requests are answered at once.
        held = null;
    }

    protected static void answer(String path, String json) {
        // Replaces any earlier answer for the path. The server reads it per request, so a change
        // affects only requests that arrive later.
        answers.put(path, json);
    }

    /** The forms posted to a path so far. */
    protected static List<Map<String, String>> posts(String path) {
        // A path never posted to gives an empty immutable list.
        return posted.getOrDefault(path, List.of());
    }

    /** Waits for the next form posted to a path and returns it. */
    protected static Map<String, String> awaitPost(String path, int count) {
        // count is 1-based and includes every post made earlier in the test: awaitPost(path, 5)
        // waits for the fifth post and returns index 4.
        idleUntil(() -> posts(path).size() >= count);
        return posts(path).get(count - 1);
    }

    /** Runs what the main looper holds, such as a selection's notice or a dialog button's click. */
    protected static void idle() {
        // Runs only tasks already due. Delayed tasks wait for the clock, which frames advances.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper's next 100 ms, frames included. With ShadowChoreographer paused, frames
     * wait for the clock, so a spinner's endless animation doesn't keep the looper busy.
     */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds, as Volley's answers arrive on it. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The deadline is in real time because Volley does its network work on other threads. The
        // loop idles, checks the condition, then sleeps 20 ms. The condition is always checked at
        // least once before a timeout.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast has shown the text. */
    protected static void awaitToast(String text) {
        idleUntil(() -> ShadowToast.showedToast(text));
    }

    /** Signs in as the login screen does. */
    protected static void signIn(String id, String name, String state) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("str_user_id", id).putString("str_user_name", name).putString("str_user_state", state).commit();
    }

    /** Opens the main screen on one page and returns that page's view. */
    protected static View page(int position) {
        // Each call builds a fresh main activity. The idle after switching pages lets the page's
        // fragment create its view.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        idle();
        // The page's fragment is found by a tag of the form android:switcher:<pager
        // id>:<position>.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return fragment.getView();
    }

    /** Swipes a page down to reload it, as its SwipeRefreshLayout tells the page's fragment. */
    protected static void refresh(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) FragmentManager.findFragment(page)).onRefresh();
    }

    /** Waits until the dialog shown last, such as MORE's spinner, has closed. */
    protected static void awaitDialogClosed() {
        // Looks only at the dialog shown last, so a dialog opened later would be the one waited
        // on.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until a list shows the given number of rows. */
    protected static ListView awaitRows(View root, int listId, int rows) {
        ListView list = root.findViewById(listId);
        // Footer rows, such as the MORE button, are left out, so rows counts data rows only. With
        // two rows, position 2 of the adapter is the footer.
        idleUntil(() -> list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == rows);
        return list;
    }

    /** The activity started last, by any screen, once the main looper has run. */
    protected static Intent lastStarted() {
        idle();
        // Takes the next recorded start and then clears the rest, so a later call sees only starts
        // made after this one.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    protected static void assertStarted(Class<?> expected, Intent intent) {
        // Compares the explicit component's class name with the expected screen class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
