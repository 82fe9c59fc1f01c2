/*
 * Opens each report screen and its filter under Robolectric as users of the three roles, lets
 * their server requests run, and compares the drawn table row by row with what the server computes
 * from its data. open() builds a screen from an intent and runs the held AsyncTasks. rows()
 * flattens the table to strings. filter(), pick() and search() walk the options menu, the filter's
 * date dialogs and its search button, so a test can carry a filter's result intent into a new
 * report.
 */
package demo.eclouds.eapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private PausedExecutorService background;

    @Before
    public void setUp() {
        background = Stub.start();
    }

    /** Starts a screen as the menu or a filter does, and lets its server requests finish. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the screen's request is already started and
        // held when finish releases it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Stub.finish(background);
        return activity;
    }

    private <T extends Activity> T open(Class<T> screen, String from, String to, String company) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null from date adds no extras at all, so the screen runs as if opened from the menu
        // with no filter; to and company are then ignored.
        if (from != null)
            intent.putExtra("date_from", from).putExtra("date_to", to).putExtra("selected_company", company);
        return open(screen, intent);
    }

    /** The table's rows, cells joined by '|'; amounts keep only their digits and point. */
    private static List<String> rows(Activity report) {
        TableLayout table = report.findViewById(R.id.table_container);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                String text = ((TextView) row.getChildAt(c)).getText().toString();
                // An amount is recognised by ending in a digit, a point and two digits. Everything
                // but digits, point and minus is dropped, so 1,000.00 compares as 1000.00; other
                // cells are kept as shown.
                line.append(c > 0 ? "|" : "").append(text.matches(".*\\d\\.\\d\\d") ? text.replaceAll("[^0-9.-]", "") : text);
            }
            rows.add(line.toString());
        }
        return rows;
    }

    private static Intent filter(Activity report) {
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; clickMenuItem
        // then picks the filter item by its id.
        Menu menu = new PopupMenu(report, report.findViewById(R.id.b_back)).getMenu();
        report.onCreateOptionsMenu(menu);
        shadowOf(report).clickMenuItem(R.id.action_filter);
        // Returns the filter screen's intent so open() can start it as the report did.
        return shadowOf(report).getNextStartedActivity();
    }

    private static void pick(Activity filter, int button, int year, int month, int day) {
        filter.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 10 is set as 9.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive click's handling, which sets the date before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static Intent search(Activity filter) {
        filter.findViewById(R.id.b_search).performClick();
        // Search must finish the filter with RESULT_OK; the report intent it starts carries the
        // chosen filters.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        return shadowOf(filter).getNextStartedActivity();
    }

    @Test
    public void supplierBillShowsTheSuppliersAccounts() {
        Stub.login("suria", "suria123");
        // An empty company with dates filters by dates only; a supplier sees one account per
        // customer, headed by that customer's name.
        RepSupplierActivity report = open(RepSupplierActivity.class, "01-10-2026", "30-11-2026", "");
        assertEquals("Suria Wind Power", ((TextView) report.findViewById(R.id.tl_person_name)).getText().toString());
        assertEquals("From: 01-10-2026 To: 30-11-2026", ((TextView) report.findViewById(R.id.tl_date_from_to)).getText().toString());
        assertEquals(Arrays.asList("S.No|Type/Name|Date|Debit|Credit|Balance",
                "|Kovai Textiles||||",
                "1|Payment|15-10-2026|0.00|432000.00|0.00",
                "2|Energy bill|01-10-2026|540000.00|0.00|540000.00",
                "|Total||540000.00|432000.00|540000.00",
                "|Annai Spinning Mills||||",
                "1|Energy bill|01-10-2026|360000.00|0.00|360000.00",
                "|Total||360000.00|0.00|360000.00"), rows(report));
        TableRow total = (TableRow) ((TableLayout) report.findViewById(R.id.table_container)).getChildAt(4);
        // Row 4 is the first account's Total: the header row, the name heading and two entries
        // come before it. Its Debit cell must be bold.
        assertEquals(Typeface.BOLD, ((TextView) total.getChildAt(3)).getTypeface().getStyle());
    }

    @Test
    public void ecloudsLedgerCarriesTheOpeningBalance() {
        Stub.login("suria", "suria123");
        // The first row under the header carries the opening balance, 15000, which the server sums
        // from entries before the from date. The 15000 receipt brings it to 0 and the 15000 charge
        // back to 15000, the balance the Total row repeats.
        assertEquals(Arrays.asList("Type/Person|TransNo|Date|Charges|Credits|Balance",
                "Suria Wind Power|||0.00|0.00|15000.00",
                "Receipt|502|20-09-2026|0.00|15000.00|0.00",
                "Service charge|503|05-10-2026|15000.00|0.00|15000.00",
                "Total|||15000.00|15000.00|15000.00"),
                rows(open(RepEcloudsActivity.class, "10-09-2026", "31-10-2026", "")));
    }

    @Test
    public void generationShowsTheCustomersShareOfEachGenerator() {
        Stub.login("kovai", "kovai123");
        // A customer sees each generator that allots it a share, with every month scaled by that
        // percentage. The Total sums the months: 72000 + 90000 + 54000 = 216000.
        assertEquals(Arrays.asList("#|Person/Month|Share(%)|Total(kWh)",
                "|Suria Wind Power||", "|09-2026|60.0|72000.00", "|10-2026|60.0|90000.00",
                "|11-2026|60.0|54000.00", "|Total|60.0|216000.00",
                "|Vayu Green Energy||", "|10-2026|100.0|80000.00", "|11-2026|100.0|60000.00",
                "|Total|100.0|140000.00"),
                rows(open(RepGenerationActivity.class, null, null, null)));
    }

    @Test
    public void bankingShowsEveryGeneratorToAnAdmin() {
        Stub.login("admin", "admin123");
        // An admin sees every generator's banked months that overlap the range, with the month
        // shown as month/year.
        assertEquals(Arrays.asList("Person|Month/Year|Banking",
                "Suria Wind Power|11/2026|5000.00", "Vayu Green Energy|11/2026|4000.00"),
                rows(open(RepBankingActivity.class, "01-11-2026", "30-11-2026", "")));
    }

    @Test
    public void adminFiltersTheSupplierBillByDatesAndCompany() {
        Stub.login("admin", "admin123");
        // Opened with no extras, the report is unfiltered; the filter is reached through its
        // options menu.
        RepSupplierActivity report = open(RepSupplierActivity.class, null, null, null);
        Intent toFilter = filter(report);
        RepSupplierFilterActivity filter = open(RepSupplierFilterActivity.class, toFilter);
        Spinner companies = filter.findViewById(R.id.lt_company);
        // The spinner holds four entries, and position 2 is the customer chosen below.
        assertEquals(4, companies.getCount());
        assertEquals("Kovai Textiles", companies.getItemAtPosition(2));
        companies.setSelection(2);
        // Idling lets the spinner's selection handling run before the dates are picked.
        ShadowLooper.idleMainLooper();
        pick(filter, R.id.b_date_picker_from, 2026, 10, 1);
        pick(filter, R.id.b_date_picker_to, 2026, 11, 30);
        Intent toReport = search(filter);
        // Passing the filter's RESULT_OK back must make the report finish itself, leaving the new
        // report in its place.
        shadowOf(report).receiveResult(toFilter, Activity.RESULT_OK, null);
        assertTrue(report.isFinishing());
        assertEquals("01-10-2026", toReport.getStringExtra("date_from"));
        assertEquals("30-11-2026", toReport.getStringExtra("date_to"));
        // The company is sent by its id, not its name; the chosen customer's id is 4.
        assertEquals("4", toReport.getStringExtra("selected_company"));
        // For an admin each account is headed with both parties' names, and the company filter
        // keeps only accounts that involve the chosen customer.
        assertEquals(Arrays.asList("S.No|Type/Name|Date|Debit|Credit|Balance",
                "|Suria Wind Power / Kovai Textiles||||",
                "1|Payment|15-10-2026|0.00|432000.00|0.00",
                "2|Energy bill|01-10-2026|540000.00|0.00|540000.00",
                "|Total||540000.00|432000.00|540000.00",
                "|Vayu Green Energy / Kovai Textiles||||",
                "1|Energy bill|01-10-2026|480000.00|0.00|480000.00",
                "2|Payment|10-11-2026|0.00|200000.00|280000.00",
                "|Total||480000.00|200000.00|280000.00"),
                rows(open(RepSupplierActivity.class, toReport)));
    }

    @Test
    public void customerFilterHasNoCompanyListAndStillSearches() {
        Stub.login("annai", "annai123");
        RepSupplierFilterActivity filter = open(RepSupplierFilterActivity.class,
                filter(open(RepSupplierActivity.class, "01-10-2026", "31-10-2026", "")));
        // A customer gets no company spinner, and search then sends an empty company.
        assertEquals(View.GONE, filter.findViewById(R.id.lt_company).getVisibility());
        Intent toReport = search(filter);
        assertEquals("", toReport.getStringExtra("selected_company"));
        // Four rows fit exactly one account: the header, the name heading, one entry and the
        // Total.
        assertEquals(4, rows(open(RepSupplierActivity.class, toReport)).size());
    }

    @Test
    public void generationFilterNarrowsAnAdminToOneGenerator() {
        Stub.login("admin", "admin123");
        RepGenerationActivity report = open(RepGenerationActivity.class, null, null, null);
        // Unfiltered, the admin sees every generator with its months, its Total and its customers'
        // shares, 13 rows in all.
        assertEquals(13, rows(report).size());
        RepGenerationFilterActivity filter = open(RepGenerationFilterActivity.class, filter(report));
        Spinner companies = filter.findViewById(R.id.lt_company);
        assertEquals("Vayu Green Energy", companies.getItemAtPosition(1));
        companies.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Narrowed to one generator, the admin's month rows and Total leave the share cell empty.
        // The allotted customer's row after the Total shows its percentage and kWh: 100 percent of
        // 140000.
        assertEquals(Arrays.asList("#|Person/Month|Share(%)|Total(kWh)",
                "|Vayu Green Energy||", "|10-2026||80000.00", "|11-2026||60000.00",
                "|Total||140000.00", "|Kovai Textiles|100.0|140000.00"),
                rows(open(RepGenerationActivity.class, search(filter))));
    }

    @Test
    public void closingTheGenerationReportMidRequestClosesItsDialog() {
        Stub.login("kovai", "kovai123");
        ActivityController<RepGenerationActivity> screen = Robolectric.buildActivity(RepGenerationActivity.class).setup();
        // The latest dialog is the progress dialog, shown while the held request waits.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the screen must dismiss the dialog, and running the request afterwards must
        // draw nothing into the destroyed screen's table.
        screen.pause().stop().destroy();
        assertFalse(wait.isShowing());
        Stub.finish(background);
        assertEquals(0, ((TableLayout) screen.get().findViewById(R.id.table_container)).getChildCount());
    }

    @Test
    public void noConnectionSaysSoAndOkClosesTheReport() {
        Stub.login("suria", "suria123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Controller's connection check fail, so no request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RepBankingActivity report = open(RepBankingActivity.class, null, null, null);
        // The first dialog shown is the no-connection alert; OK on it must finish the report.
        AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("You don't have internet connection.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(report.isFinishing());
    }
}
