package com.garvavia.jxjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garvavia.jxjy.activity.LoginActivity;
import com.garvavia.jxjy.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/** Starts the backend replacement for each test and points the JVM's http proxy at it, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /** A user of stubs/server/data/school.json with courses and exams. */
    public static final String USER = "zhangsan";
    /**
     * The password of USER in the same data file; sign-in tests expect it to be accepted.
     */
    public static final String PASSWORD = "123456";

    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start(0);
        // These JVM proxy properties route every client that honours them to the server, whatever
        // host name a request uses.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 was asked for, so the real port is read back from the server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // The proxy properties stay set; the next test's @Before overwrites them.
        server.stop();
    }

    /** Runs the main looper until the condition holds: Rx calls answer on their io thread, then post to the main thread. */
    public static void waitFor(Callable<Boolean> condition) {
        // 15 s deadline. The condition is checked right after each idle, so an answer already
        // posted passes in the first round.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // The pause lets the io thread finish a request between two idles of the main
                // looper.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unwrapped so the test fails with the timeout message.
            throw e;
        } catch (Exception e) {
            // Checked exceptions from call() or sleep become unchecked, since callers declare
            // none.
            throw new RuntimeException(e);
        }
    }

    /** Logs in through LoginActivity as a person would and returns the MainActivity intent it started. */
    public static Intent loginThroughApp(String user, String password) {
        // the person accepts the phone-state permission that the login asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // with an account saved, LoginActivity first signs it in by itself: the person types theirs after that
        boolean saved = prefs("LOGIN").getString("login_username", null) != null
                && prefs("LOGIN").getString("login_password", null) != null;
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved account the automatic sign-in starts MainActivity first. Taking that start
        // here means the one returned below comes from the tap.
        if (saved) {
            waitForStart(login, MainActivity.class);
        }
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return waitForStart(login, MainActivity.class);
    }

    /** Waits until the activity starts the screen and returns its intent (the screens it started before are passed over). */
    public static Intent waitForStart(final Activity from, final Class<?> screen) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so a start that doesn't
                // match the screen is passed over for good.
                Intent i = shadowOf(from).getNextStartedActivity();
                if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            // Unchecked: if T differs from the intent's component class, the caller gets a
            // ClassCastException when it uses get().
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static android.content.SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }
}
