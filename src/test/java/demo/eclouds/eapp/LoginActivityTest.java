/*
 * Drives LoginActivity under Robolectric against the local server that Stub starts, and checks
 * both where the screen goes and what User_Details saved. Form logins wait on the paused executor
 * until Stub.finish runs them. Stub.login saves a user directly, before the activity is built, to
 * reach the saved-login path.
 */
package demo.eclouds.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import demo.eclouds.eapp.controller.User_Details;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Holds the login AsyncTask until Stub.finish runs it and then its onPostExecute.
     */
    private PausedExecutorService background;
    private User_Details user;

    @Before
    public void setUp() {
        background = Stub.start();
        // Reads the saved user through its own model, so it sees what the activity's login stored.
        user = new User_Details(RuntimeEnvironment.getApplication());
    }

    @Test
    public void goodLoginSavesTheUserAndOpensTheMenu() {
        LoginActivity login = Stub.loginThroughTheForm(background, "kovai", "kovai123");
        // A good login both starts MenuActivity and finishes the login screen, as menu_page does.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(user.is_logged());
        assertEquals("Kovai Textiles", user.get_person_name());
        assertEquals("cus", user.get_role());
        assertEquals(4, user.get_person_id());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() {
        LoginActivity login = Stub.loginThroughTheForm(background, "kovai", "wrong");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(user.is_logged());
        // A refused login saves nothing, so the saved name reads back empty.
        assertEquals("", user.get_person_name());
    }

    @Test
    public void savedLoginOpensTheMenuStraightAway() {
        Stub.login("admin", "admin123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved login, onCreate returns before setContentView, so the form's views are
        // absent.
        assertNull(login.findViewById(R.id.et_username));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartAsksAgain() {
        Stub.login("admin", "admin123");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.b_logout).performClick();
        // Confirms the logout dialog with its positive button, using MenuActivityTest's helper.
        MenuActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(user.is_logged());
        // The next LoginActivity is built from the intent the menu started; with the user logged
        // out it shows the form and starts nothing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.et_username));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
