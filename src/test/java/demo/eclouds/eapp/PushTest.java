/*
 * Plays GCM's two broadcasts into the app and checks both ends. Pushed messages must reach the
 * menu's bell badge and the notification list. A login must register with GCM and share the
 * returned id with the server. gcm() broadcasts and then lets held tasks and the main looper
 * finish, so the receiver's effects are visible on return.
 */
package demo.eclouds.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import demo.eclouds.eapp.model.Notification_Model;
import demo.eclouds.eapp.model.Push_Message_Model;
import demo.eclouds.eapp.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** A test plays GCM's part by broadcasting its intents. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private PausedExecutorService background;
    private Application app;

    @Before
    public void setUp() {
        background = Stub.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void gcm(String action, String extra, String value) {
        app.sendBroadcast(new Intent(action).addCategory("demo.eclouds.eapp").putExtra(extra, value));
        // Finishing runs the share post that GcmBroadcastReceiver starts on REGISTRATION; RECEIVE
        // starts no task.
        Stub.finish(background);
    }

    /** The bell as drawn: the plain icon, or a copy with the red count badge drawn on it. */
    private static boolean badged(MenuActivity menu) {
        Bitmap bell = ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.i_noti)).getDrawable()).getBitmap();
        // Robolectric describes a bitmap decoded from a resource with this prefix, so any other
        // description means the badged copy was drawn.
        return !shadowOf(bell).getDescription().startsWith("Bitmap for resource");
    }

    @Test
    public void pushedMessagesShowAsBadgeAndListUntilCleared() {
        Stub.login("suria", "suria123");
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        assertFalse(badged(menu.get()));
        gcm("com.google.android.c2dm.intent.RECEIVE", Config.MESSAGE_KEY, "Bill 103 is due");
        gcm("com.google.android.c2dm.intent.RECEIVE", Config.MESSAGE_KEY, "October generation is in");
        // Pausing and resuming is what the test relies on to make the menu redraw its bell.
        menu.pause().resume();
        assertEquals(2, new Notification_Model(app).getNotiBadge());
        assertTrue(badged(menu.get()));

        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = notifications.findViewById(R.id.ls_notis);
        assertEquals(2, list.getCount());
        // Messages are listed in arrival order, so the second one pushed is at position 1.
        assertEquals("October generation is in", list.getItemAtPosition(1));
        // Opening the list marks both messages read, so the badge count drops to 0 while the
        // messages stay listed until Clear.
        assertEquals(0, new Notification_Model(app).getNotiBadge());
        menu.pause().resume();
        assertFalse(badged(menu.get()));
        notifications.findViewById(R.id.b_clear).performClick();
        assertEquals(0, list.getCount());
    }

    @Test
    public void loginAsksForAnIdThatIsSavedAndShared() {
        Stub.loginThroughTheForm(background, "vayu", "vayu123");
        // The login reached the menu with no saved id, so menu_page asked GCM to register; that
        // request is the started service.
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("com.google.android.gsf", register.getPackage());
        assertEquals(Config.GOOGLE_PROJECT_ID, register.getStringExtra("sender"));
        assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);

        gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "APA91-vayu");
        assertEquals("APA91-vayu", new Push_Message_Model(app).get_reg_id());
        // The server keys registrations by the person id as a string; this user's id is 3.
        assertEquals("APA91-vayu", Stub.SERVER.registrations.get("3"));

        Robolectric.buildActivity(LoginActivity.class).setup();
        // Now that an id is saved, the saved login goes to the menu without asking GCM again.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
