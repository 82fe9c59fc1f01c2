/*
 * Shows the signed-in user's supplier ledger as a table. onCreate defaults the range to the last
 * 30 days. When the screen is opened again from the filter screen, it takes date_from, date_to and
 * selected_company from the intent extras instead. It then starts ReportAsyncTask, which fills the
 * shared rows field off the main thread and draws it with TableDesign on the main thread. The
 * filter menu item opens RepSupplierFilterActivity for a result. A RESULT_OK reply closes this
 * screen, because the filter screen starts a fresh copy of it. onDestroy cancels the task and
 * closes its progress dialog.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import demo.eclouds.eapp.controller.Controller;
import demo.eclouds.eapp.controller.Eapp_Report;
import demo.eclouds.eapp.controller.Eapp_Report_fields;
import demo.eclouds.eapp.controller.User_Details;
import demo.eclouds.eapp.util.TableDesign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepSupplierActivity extends Activity {

	private Controller con;
	private ProgressDialog pdia;
	private ReportAsyncTask reportasynctask;
	private ArrayList<Eapp_Report_fields> rows;
	private TableDesign tbl;
	private User_Details user;
	private TextView person_name, date_from_to;
	private int person_id;
	/**
	 * Dates are dd-MM-yyyy strings. An empty selected_company means no company was chosen.
	 */
	private String date_from = null, date_to = null, selected_company = null;
	/**
	 * Passed with the filter screen launch and matched again in onActivityResult.
	 */
	private static int REQUEST_EXIT = 1; // the request code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_supplier_activity);
		// Must run before the views are used: person_name and date_from_to are looked up here and
		// written a few lines below.
		setButtonHandlers();
		// init sets the default range before check_redirect_search, so extras from the filter
		// screen override those defaults.
		init();
		connection_check();
		check_redirect_search(getIntent());
		person_name.setText(user.get_person_name());
		date_from_to.setText("From: " + date_from + " To: " + date_to);
		// The report type "3" and the other values are passed unchanged through fetch_report to
		// get_supplier_ledg.
		create_report("3", date_from, date_to, person_id, user.get_role(),
				selected_company);
	}

	/**
	 * Values are read only when a date_from key is present. A missing date_to or selected_company
	 * key then yields null from getString.
	 */
	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("date_from")) {
				date_from = extras.getString("date_from");
				date_to = extras.getString("date_to");
				selected_company = extras.getString("selected_company");

			}

		}

	}

	private void connection_check() {
		// The dialog's OK button closes the screen, but onCreate carries on and still starts the
		// report request.
		if (!con.isConnectingToInternet(this)) {
			showAlertDialog(this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
	}

	private void init() {
		tbl = new TableDesign(this, this);
		rows = new ArrayList<Eapp_Report_fields>();
		user = new User_Details(this);
		con = new Controller(this);
		Date date = new Date();
		DateFormat df = new DateFormat();
		// Today is formatted before date is moved back, because the same Date object is reused for
		// the start of the range.
		String today_date = df.format("dd-MM-yyyy", date).toString();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add rolls over month and year boundaries, so going back 30 days from day 10 of
		// a month lands in the month before.
		c.add(Calendar.DATE, -30);
		date.setTime(c.getTime().getTime());
		String previous_date = df.format("dd-MM-yyyy", date).toString();
		date_from = previous_date;
		date_to = today_date;
		person_id = user.get_person_id();
		// An empty string rather than null, so the report call gets "" when no company extras
		// arrive.
		selected_company = "";
	}

	private void setButtonHandlers() {
		person_name = (TextView) findViewById(R.id.tl_person_name);
		date_from_to = (TextView) findViewById(R.id.tl_date_from_to);
		((Button) findViewById(R.id.b_back)).setOnClickListener(btnClick);
	}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_back) {
				finish();
			}
		}
	};

	private void create_report(String rep_type, String date_from,
			String date_to, int person_id, String role, String selected_company) {
		// The reference is kept so onDestroy can cancel a request that is still running.
		reportasynctask = new ReportAsyncTask();
		// All arguments go through as strings because the task takes String varargs. Their order
		// must match the indices 0 to 5 read in doInBackground.
		reportasynctask.execute(rep_type, date_from, date_to,
				String.valueOf(person_id), role, selected_company);

	}

	private class ReportAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so both onPostExecute and onDestroy can close it.
			pdia = new ProgressDialog(RepSupplierActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {

			// Any exception ends in null, which onPostExecute reports as the "no data" toast.
			try {
				return fetch_report(strings[0], strings[1], strings[2],
						strings[3], strings[4], strings[5]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String output) {
			// A non-null result only means the fetch finished. An empty rows list draws just the
			// header.
			if (output == null) {
				Toast.makeText(RepSupplierActivity.this, "oops!  no data",
						Toast.LENGTH_SHORT).show();
			} else {
				// "supp" uses the supplier layout, while "cus" and "admin" share the customer
				// layout. Any other role draws nothing but still closes the dialog.
				if (user.get_role().equals("supp")) {
					show_supp_report();
				} else if (user.get_role().equals("cus")) {
					show_cus_report();
				} else if (user.get_role().equals("admin")) {
					show_cus_report();
				}
			}
			pdia.cancel();
		}
	}

	/**
	 * Runs on the background thread and replaces rows wholesale. person_id makes a round trip from
	 * int to String and back through parseInt. The fixed return string only signals success.
	 */
	private String fetch_report(String rep_type, String date_from,
			String date_to, String person_id, String role,
			String selected_company) {
		Eapp_Report rep = new Eapp_Report();
		rows = rep.get_supplier_ledg(rep_type, date_from, date_to,
				Integer.parseInt(person_id), role, selected_company);
		return "sucess";
	}

	/**
	 * Draws the header and then one row per entry. A row is bold when its trans_no is 0. For rows
	 * styled "pn", the three amount cells get null instead of formatted values. The date cell is
	 * never bold.
	 */
	private void show_cus_report() {
		tbl.start_table();
		ArrayList<String> header = new ArrayList<String>();
		header.add("S.No");
		header.add("Type/Name");
		header.add("Date");
		header.add("Debit");
		header.add("Credit");
		header.add("Balance");
		tbl.set_header(header);
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
			String charges = null, credits = null, balance = null;
			tbl.star_row();
			boolean bold = repf.trans_no == 0;
			if (!repf.style.equals("pn")) {
				charges = tbl.format_qty(repf.charges);
				credits = tbl.format_qty(repf.credits);
				balance = tbl.format_qty(repf.balance);
			}
			tbl.text_cell(repf.sno, bold);
			tbl.text_cell(repf.person_name, bold);
			tbl.text_cell(repf.date_from);
			tbl.amount_cell(charges, bold);
			tbl.amount_cell(credits, bold);
			tbl.amount_cell(balance, bold);
			tbl.end_row();
		}
	}

	/**
	 * Produces the same columns, with the same bold and "pn" rules, as show_cus_report.
	 */
	private void show_supp_report() {
		tbl.start_table();
		ArrayList<String> header = new ArrayList<String>();
		header.add("S.No");
		header.add("Type/Name");
		header.add("Date");
		header.add("Debit");
		header.add("Credit");
		header.add("Balance");
		tbl.set_header(header);
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
			String charges = null, credits = null, balance = null;
			tbl.star_row();
			boolean bold = repf.trans_no == 0;
			if (!repf.style.equals("pn")) {
				charges = tbl.format_qty(repf.charges);
				credits = tbl.format_qty(repf.credits);
				balance = tbl.format_qty(repf.balance);
			}
			tbl.text_cell(repf.sno, bold);
			tbl.text_cell(repf.person_name, bold);
			tbl.text_cell(repf.date_from);
			tbl.amount_cell(charges, bold);
			tbl.amount_cell(credits, bold);
			tbl.amount_cell(balance, bold);
			tbl.end_row();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rep_supplier_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// The filter item is handled here and reports true. Every other item is left to the
		// framework.
		if (item.getItemId() == R.id.action_filter) {
			result = true;
			supplier_filter_page();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the filter screen closes this screen. Its back button finishes
		// without setting a result, so the caller gets RESULT_CANCELED and stays open.
		if (requestCode == REQUEST_EXIT) {
			if (resultCode == RESULT_OK) {
				this.finish();
			}
		}
	}

	/**
	 * Only the dates are handed over. The filter screen starts with no company chosen.
	 */
	private void supplier_filter_page() {
		Intent objIndent = new Intent(getApplicationContext(),
				RepSupplierFilterActivity.class);
		Bundle extras = new Bundle();
		extras.putString("date_from", date_from);
		extras.putString("date_to", date_to);
		objIndent.putExtras(extras);
		startActivityForResult(objIndent, REQUEST_EXIT);

	}

	/**
	 * Function to display simple Alert Dialog that closes the activity on OK
	 * 
	 * @param context
	 *            - context the dialog is shown in
	 * @param title
	 *            - alert dialog title
	 * @param message
	 *            - alert message
	 * @param status
	 *            - success/failure (not used)
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Finishes this activity whatever context the dialog was built on.
				finish();
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * A request still running is dropped with the screen, so onPostExecute never reaches it, and
	 * its progress dialog is closed.
	 */
	@Override
	protected void onDestroy() {
		if (reportasynctask != null)
			reportasynctask.cancel(false);
		if (pdia != null)
			pdia.dismiss();
		super.onDestroy();
	}
}
