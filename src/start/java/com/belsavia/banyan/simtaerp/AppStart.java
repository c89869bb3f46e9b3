/*
 * Runs the app under Robolectric against a local stub server. The static block starts the node
 * process, reads its first output line and stores the URL in the "simtaerp.base_url" system
 * property. start builds Activity_Main and follows it to whatever screen it hands over to,
 * optionally signing in on the way. It then lets pending work run, prints the visible text and
 * writes a PNG. stopServer ends the process after the class.
 */
package com.belsavia.banyan.simtaerp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavia.banyan.simtaerp.activity.Activity_Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command. It starts the stub API server (node stubs/server.js) on a free port
 * of 127.0.0.1, points App_Config.BASE_URL at it, opens the launcher under Robolectric, prints what
 * the first screen shows and saves it as target/screen.png. With -Dusername and -Dpassword it signs
 * in on that screen and shows the main screen that follows instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    /**
     * Started once in the static block, so the server is running before any test method builds an
     * activity.
     */
    private static final Process server;

    static {
        try {
            // Merging stderr into stdout lets one reader see both streams, so no unread pipe fills
            // up.
            server = new ProcessBuilder("node", "stubs/server.js", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String first = out.readLine();
            // The first line must announce the address. Otherwise the initializer fails and no
            // test in the class runs.
            if (first == null || !first.contains("listening on ")) {
                throw new IllegalStateException("stub server did not start: " + first);
            }
            System.out.println(first);
            System.setProperty("simtaerp.base_url", first.substring(first.indexOf("http://")));
            // A daemon thread keeps draining server output so the process never blocks on a full
            // pipe, and it does not keep the JVM alive.
            Thread log = new Thread(() -> out.lines().forEach(line -> System.out.println("  api: " + line)));
            log.setDaemon(true);
            log.start();
        } catch (Exception e) {
            // Static blocks cannot throw checked exceptions, so each failure is wrapped here.
            throw new ExceptionInInitializerError(e);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and visible.
        Activity screen = Robolectric.buildActivity(Activity_Main.class).setup().get();
        // Nobody is signed in yet: the launcher hands over to the sign-in screen.
        screen = follow(screen);

        String username = System.getProperty("username");
        if (username != null) {
            ((EditText) screen.findViewById(R.id.edt_username)).setText(username);
            ((EditText) screen.findViewById(R.id.edt_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            // The click only queues the request; settle lets the reply arrive and its handler run
            // before the next screen is followed.
            settle();
            screen = follow(screen);
        }
        // Lets requests started by the final screen, such as list fetches, finish before anything
        // is printed.
        settle();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        // The configured qualifiers give a 360 by 640 dp screen at mdpi, one pixel per dp, so the
        // bitmap is 360 by 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Opens the activity that the screen started, if it started one and finished. */
    private static Activity follow(Activity screen) throws ClassNotFoundException {
        // The activity's own starts are checked first, then the application's, because
        // Session_Manager starts the sign-in screen through whatever context it was given.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Moves on only when the screen both started something and finished. A signed-out
        // Activity_Main does both; a refused sign-in leaves Activity_Login open, so it stays.
        if (next == null || !screen.isFinishing()) {
            return screen;
        }
        // The intent's component names the class, and the intent itself is passed on so the new
        // activity receives it.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lets the app's requests to the stub server come back. */
    private static void settle() throws InterruptedException {
        // A hundred rounds of 20 ms, about two seconds in total, each running the queued
        // main-looper tasks. Volley delivers replies there, and Robolectric runs them only when
        // idled.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        // Pages beside the shown one are laid out off the screen.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses. A view with neither is skipped,
            // and a field with only a hint prints as "(hint)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are printed with the same indent at every depth, so the output is a
                // flat list.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
