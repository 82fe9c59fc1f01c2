/*
 * Shows a generation report table for the signed-in user over a date range, loading the rows in a
 * background task. onCreate finds the views, sets a default range covering the last 30 days and
 * warns when there is no connection. It then reads any selected_company extra and starts the
 * fetch. When the task returns, the fetched rows are drawn in a layout chosen by the user's role.
 * Admins get a filter menu that opens RepGenerationFilterActivity for a result; an OK result from
 * that screen closes this one, while the filter screen starts a fresh copy with the new company.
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

public class RepGenerationActivity extends Activity {
	private TableDesign tbl;	
	private User_Details user;
	private ProgressDialog pdia;
	private ReportAsyncTask reportasynctask;
	private TextView person_name, date_from_to;
	private ArrayList<Eapp_Report_fields> rows;
	private int person_id;
	private Controller con;
	/**
	 * Request code for the filter screen; onActivityResult finishes this screen only when a result
	 * comes back under this code.
	 */
	private static int REQUEST_EXIT = 1;
	private String date_from = null;
	private String date_to = null;
	/**
	 * Empty after init unless the intent carries selected_company. It is passed to the filter
	 * screen so that screen starts with the same choice.
	 */
	private String selected_company = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_generation_activity);
		setButtonHandlers();
		// init must run before connection_check and the text below, since it creates con and user
		// and sets the dates that are shown.
		init();
		connection_check();
		check_redirect_search(getIntent());
		person_name.setText(user.get_person_name());
		// The range shown here comes from init, because check_redirect_search reads only the
		// company from the extras.
		date_from_to.setText("From: " + date_from + " To: " + date_to);
		// The report is requested even when connection_check has shown its alert; the alert closes
		// the screen only once OK is pressed.
		create_report("5",date_from, date_to, person_id, user.get_role(), selected_company);
	}
	
	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null && extras.containsKey("selected_company")) {						
			selected_company = extras.getString("selected_company");
		}
		
	}
	private void connection_check() {
		if (!con.isConnectingToInternet(RepGenerationActivity.this)) {
			showAlertDialog(RepGenerationActivity.this,
					"No Internet Connection",
					"You don't have internet connection.", false);
		}
		
	}
	/**
	 * date is final only as a reference. setTime moves the same object back 30 days after
	 * today_date has been taken, so the range runs from 30 days ago to today, both written as
	 * dd-MM-yyyy.
	 */
	private void init() {
		tbl = new TableDesign(this, RepGenerationActivity.this);
		rows = new ArrayList<Eapp_Report_fields>();
		user = new User_Details(this);
		con = new Controller(this);
		final Date date = new Date();
		DateFormat d = new DateFormat();
		String today_date = d.format("dd-MM-yyyy", date).toString();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, -30);
		date.setTime(c.getTime().getTime());
		
		String previous_date = d.format("dd-MM-yyyy", date).toString();
		
		date_from = previous_date;
		date_to = today_date;		
		selected_company = "";		
		person_id = user.get_person_id();
		
	}

	private void setButtonHandlers() {
		person_name = (TextView) findViewById(R.id.tl_person_name);
		date_from_to = (TextView) findViewById(R.id.tl_date_from_to);
		((Button) findViewById(R.id.b_back)).setOnClickListener(btnClick);
		
		}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.b_back) {
				finish();
			}
		}
	};
	/**
	 * Packs the arguments as strings in a fixed order, which doInBackground unpacks by index 0 to
	 * 5. person_id is sent as text, and fetch_report parses it back to an int.
	 */
	private void create_report(String rep_type, String date_from ,
			String date_to ,int person_id,String role, String selectd_company) {

		reportasynctask = new ReportAsyncTask();
		reportasynctask.execute(new String[] { rep_type, date_from , date_to , String.valueOf(person_id) , role, selectd_company  });
	}

	/**
	 * Runs on the background thread and replaces rows. It returns a non-null marker whatever the
	 * row count, so the toast appears only when this throws, and an empty result draws just the
	 * header.
	 */
	private String fetch_report(String rep_type, String date_from ,
			String date_to ,String person_id,String role, String selected_company) {

		Eapp_Report rep = new Eapp_Report();
		rows = rep.get_generation_ledg(rep_type,date_from , date_to , Integer.parseInt(person_id),role,selected_company);
		return "sucess";
	}

	private void show_supp_report() {
		tbl.start_table();
		ArrayList<String> header = new ArrayList<String>();
		header.add("#");
		header.add("Person/Month");
		header.add("Share(%)");
		header.add("Total(kWh)");
		tbl.set_header(header);
		Eapp_Report_fields repf;
		// Rows styled pn show only a bold name, rows styled b are bold throughout, and rows of any
		// other style are plain.
		for (int i = 0; i < rows.size(); i++) {
			repf = rows.get(i);
			tbl.star_row();
			boolean bold = false;
			if (repf.style.equals("b"))
				bold = true;
			if (repf.style.equals("pn")) {
				tbl.text_cell(null);
				tbl.text_cell(repf.person_name, true);
				tbl.text_cell(null);
				tbl.text_cell(null);
			} else {
				tbl.text_cell(null);
				tbl.text_cell(repf.person_name, bold);
				// A share of exactly zero leaves the cell blank instead of printing 0.0.
				if(repf.charges == 0.00)
					tbl.text_cell(null);
				else
					tbl.amount_cell(String.valueOf(repf.charges), bold);
				tbl.amount_cell(
						tbl.format_qty(repf.balance), bold);
			}
			tbl.end_row();
		}
	}
	/**
	 * Draws the same columns and row rules as show_supp_report; onPostExecute uses it for both cus
	 * and admin users.
	 */
	private void show_cus_report() {
		tbl.start_table();
		ArrayList<String> header = new ArrayList<String>();
		header.add("#");
		header.add("Person/Month");
		header.add("Share(%)");
		header.add("Total(kWh)");
		tbl.set_header(header);
		Eapp_Report_fields repf;
		for (int i = 0; i < rows.size(); i++) {
			repf = rows.get(i);
			tbl.star_row();
			boolean bold = false;
			if (repf.style.equals("b"))
				bold = true;
			if (repf.style.equals("pn")) {
				tbl.text_cell(null);
				tbl.text_cell(repf.person_name, true);
				tbl.text_cell(null);
				tbl.text_cell(null);
			} else {
				tbl.text_cell(null);
				tbl.text_cell(repf.person_name, bold);
				if(repf.charges == 0.00)
					tbl.text_cell(null);
				else
				tbl.amount_cell(String.valueOf(repf.charges), bold);
				tbl.amount_cell(
						tbl.format_qty(repf.balance), bold);
			}
			tbl.end_row();
		}
	}
	
	/**
	 * The OK button closes this activity, so after a connection warning the user goes back to the
	 * previous screen.
	 */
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
				finish();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Wraps fetch_report so the network call stays off the UI thread; the progress dialog is
	 * opened before the call and closed after it, on the UI thread.
	 */
	private class ReportAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(RepGenerationActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {

				return (fetch_report(strings[0], strings[1], strings[2],
						strings[3], strings[4], strings[5]));

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String output) {
			// Roles other than supp, cus and admin draw nothing, but the dialog below is still
			// closed.
			if (output == null) {
				Toast.makeText(RepGenerationActivity.this, "oops!  no data",
						Toast.LENGTH_SHORT).show();
			} else {
				if (user.get_role().equals("supp")) {
					show_supp_report();
				} else if (user.get_role().equals("cus")) {
					show_cus_report();
				}else if (user.get_role().equals("admin")) {
					show_cus_report();
				}
			}
			pdia.cancel();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only admins get the filter menu; returning false keeps the menu from showing for every
		// other role.
		boolean returnVal = false;
		if(user.get_role().equalsIgnoreCase("admin")){			
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.rep_generation_menu, menu);
			returnVal = true;		
		}
		return returnVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = false;
		int id = item.getItemId();
		if (id == R.id.action_filter) {
			generation_filter_page();
			returnVal = true;
		} else {
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
	
	/**
	 * The filter screen sets RESULT_OK on search and starts a new report screen itself, so this
	 * one closes rather than refreshing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // See which child activity is calling us back.
	  if (requestCode == REQUEST_EXIT) {
	    if (resultCode == RESULT_OK) {
	     finish();
	    } 
	  }
	}
	/**
	 * Sends the current company so that the filter screen keeps it if the user picks none.
	 */
	private void generation_filter_page() {
		Intent objIndent = new Intent(getApplicationContext(),
				RepGenerationFilterActivity.class);	
		Bundle extras = new Bundle();
		extras.putString("selected_company", selected_company);		
		objIndent.putExtras(extras);
		startActivityForResult(objIndent, REQUEST_EXIT);
		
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
