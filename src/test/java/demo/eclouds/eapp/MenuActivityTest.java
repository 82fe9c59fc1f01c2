/*
 * Checks MenuActivity's tiles, the About us and Help screens and the exit confirmation, each from
 * a menu built after a saved login. answer() clicks a button of the latest AlertDialog and then
 * idles the main looper so the click's handling finishes; LoginActivityTest also uses it for the
 * logout dialog.
 */
package demo.eclouds.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private MenuActivity menu;

    @Before
    public void setUp() {
        // The executor Stub.start installs is dropped here, so any AsyncTask a screen starts is
        // held and never runs in these tests.
        Stub.start();
        Stub.login("suria", "suria123");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void eachTileOpensItsScreen() {
        // The two arrays pair up by index, so tiles[i] must open screens[i]; keep them in the same
        // order and length.
        int[] tiles = {R.id.b_supplier, R.id.b_generation, R.id.b_eclouds, R.id.b_banking,
                R.id.b_aboutus, R.id.b_help, R.id.b_noti};
        Class<?>[] screens = {RepSupplierActivity.class, RepGenerationActivity.class,
                RepEcloudsActivity.class, RepBankingActivity.class, AboutusActivity.class,
                HelpActivity.class, NotificationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only what
            // its own click started.
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsShowsItsLinkAndHelpItsText() {
        TextView about = Robolectric.buildActivity(AboutusActivity.class).setup().get().findViewById(R.id.txtHelp);
        assertTrue(about.getText().toString().contains("specialty software solutions"));
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.getText().length(), URLSpan.class);
        assertEquals("http://vendor.example/software/", links[0].getURL());
        TextView help = Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.txtHelp);
        assertTrue(help.getText().toString().contains("PROCEDURE FOR USING eApp"));
    }

    @Test
    public void exitAsksAndOnlyYesClosesTheMenu() {
        menu.findViewById(R.id.b_exit).performClick();
        // No must leave the menu open; the second click shows a new dialog, which answer() finds
        // as the latest.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.b_exit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
