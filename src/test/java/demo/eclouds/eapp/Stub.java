package demo.eclouds.eapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import demo.eclouds.eapp.controller.User_Details;

import eappstub.EappServer;

import java.io.IOException;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the web server stand-in of stubs/ once, on a free port of this machine with its default
 * data, and points AppConfig at it; call start() before anything reads AppConfig.
 */
final class Stub {
    static final EappServer SERVER;
    static {
        try {
            SERVER = new EappServer(Paths.get("stubs/eapp-data.txt"));
            System.setProperty("eapp.server.url", "http://127.0.0.1:" + SERVER.start(0) + "/");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Holds AsyncTasks until finish() runs them. */
    static PausedExecutorService start() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Runs the held background work, then what it posted to the UI thread. */
    static void finish(PausedExecutorService background) {
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own login, as LoginActivity does. */
    static void login(String username, String password) {
        if (!new User_Details(RuntimeEnvironment.getApplication()).login(username, password))
            throw new AssertionError("login refused: " + username);
    }

    /** Starts the app at LoginActivity, fills in its form and logs in as a user would. */
    static LoginActivity loginThroughTheForm(PausedExecutorService background, String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.b_login).performClick();
        finish(background);
        return login;
    }
}
