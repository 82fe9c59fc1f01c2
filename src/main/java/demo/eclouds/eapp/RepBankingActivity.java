/*
 * Shows a banking report as a table for a date range and optional company, loading it off the main
 * thread. onCreate sets a default window of the last 30 days and lets dates and company from the
 * starting intent replace it. It then starts ReportAsyncTask, which fills the shared rows list
 * through fetch_report on a worker thread and passes control to show_report on the main thread.
 * The filter menu item opens RepBankingFilterActivity for a result, and this screen finishes when
 * that returns RESULT_OK.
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

public class RepBankingActivity extends Activity {
	
	private TextView person_name,date_from_to;
	private String date_from=null;
	private String date_to=null;
	private String selected_company=null;
	private User_Details user;
	private int person_id;
	/**
	 * Created in onPreExecute and closed in onPostExecute, or in onDestroy if the screen goes
	 * first.
	 */
	private ProgressDialog pdia;
	private ReportAsyncTask reportasynctask;
	private TableDesign tbl;
	/**
	 * Replaced as a whole by fetch_report on the worker thread and read by show_report only after
	 * onPostExecute, so the two never touch it at the same time.
	 */
	private ArrayList<Eapp_Report_fields> rows;	//storing reports
	private static int REQUEST_EXIT=1;				//used to confirm the call was from the filter page
	private Controller con;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_banking_activity);
		// Views are looked up before anything else, because onCreate writes to person_name and
		// date_from_to right after.
		setButtonHandlers();
		init();
		connection_check();
		// Must run after init so extras from the filter screen overwrite the 30-day defaults; with
		// no extras, or extras without date_from, the defaults stay and the company stays empty.
		check_redirect_search(getIntent());
		person_name.setText(user.get_person_name());
		date_from_to.setText("From: "+date_from+" To: "+date_to);
		create_report("9", date_from, date_to, person_id, user.get_role(),selected_company);
	}

	//Check the availability of Wifi or data connection
	private void connection_check() {
		 if(!con.isConnectingToInternet(this)){
			 showAlertDialog(RepBankingActivity.this, "No Internet Connection","You don't have internet connection.",false);
		 } 
		
	}
	
	//check for getting the passed data
	private void check_redirect_search(Intent intent) {
		Bundle extras =intent.getExtras();
		if (extras!=null){
			if (extras.containsKey("date_from")) {
				date_from=extras.getString("date_from");
				date_to=extras.getString("date_to");
				selected_company=extras.getString("selected_company");
			}
		}
	}

	//Initialize function
	private void init() {
		tbl = new TableDesign(RepBankingActivity.this,RepBankingActivity.this);
		rows = new ArrayList<Eapp_Report_fields>();
		user=new User_Details(RepBankingActivity.this);
		con=new Controller(RepBankingActivity.this);
		Date date = new Date();
		DateFormat dfm = new DateFormat();
		// today_date is formatted before the same Date object is moved back below, otherwise both
		// strings would show the earlier day.
		String today_date = dfm.format("dd-MM-yyyy",date).toString();
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(date);
		// Calendar.add rolls back across month and year ends, so the window is always 30 calendar
		// days ending today, both ends as dd-MM-yyyy with two-digit day and month.
		cal.add(Calendar.DATE, -30); 
		date.setTime(cal.getTime().getTime());
		String previous_date = dfm.format("dd-MM-yyyy",date).toString();
		date_from=previous_date;
		date_to=today_date;
		person_id=user.get_person_id();
		// Empty means no company chosen; only intent extras replace it.
		selected_company="";
	}

	//Getting the components in the layout and then setting its handlers
	private void setButtonHandlers() {
		person_name=(TextView) findViewById(R.id.tl_person_name);
		date_from_to=(TextView) findViewById(R.id.tl_date_from_to);	
		((Button)findViewById(R.id.b_back)).setOnClickListener(btnClick);
		
	}

	//creating of report
	private void create_report(String rep_type, String date_from,String date_to, int person_id, String role,String selected_company) {
		reportasynctask = new ReportAsyncTask();
		// All six values travel as strings, so person_id is turned into text here and parsed back
		// in fetch_report; a new task is built on each call because an AsyncTask runs only once.
		reportasynctask.execute(new String[] { rep_type, date_from, date_to, String.valueOf(person_id), role, selected_company});
		
		
	}
	
	private class ReportAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(RepBankingActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				// Returns null only when fetch_report throws; any normal return is the fixed
				// success string, whatever the list holds.
				return fetch_report(strings[0],strings[1],strings[2],strings[3],strings[4],strings[5]);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String output) {
			// A null result shows a toast and leaves the table untouched; otherwise show_report
			// runs even for an empty list, adding just the header.
			if(output==null){
				Toast.makeText(RepBankingActivity.this, "oops!  no data", Toast.LENGTH_SHORT).show();
			}else{
				show_report();
			}
			// The progress dialog is closed in both branches.
			pdia.cancel();
		}
		
	}
	
	//fetching report from server
	private String fetch_report(String rep_type, String date_from,String date_to, String person_id, String role,String selected_company) {
		Eapp_Report rep = new Eapp_Report();
		// The worker-thread call replaces rows; the table is built from it later on the main
		// thread.
		rows = rep.get_banking_rep(rep_type,date_from,date_to,Integer.parseInt(person_id), role,selected_company);
		return "sucess";

	}

	//displaying report on the screen
	private void show_report() {
		tbl.start_table();
		ArrayList<String> header = new ArrayList<String>();
		header.add("Person");
		header.add("Month/Year");
		header.add("Banking");
		tbl.set_header(header);
		// Each report row becomes one table row whose three cells match the three header columns,
		// with charges formatted through format_qty and placed in an amount cell.
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
			tbl.star_row();
			tbl.text_cell(repf.person_name);
			tbl.text_cell(repf.due_date);
			tbl.amount_cell(tbl.format_qty(repf.charges));
			tbl.end_row();
		}
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rep_eclouds_menu, menu);
		return true;
	}
	
	//opening the filter page from the menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=true;
		int id = item.getItemId();
		if (id == R.id.action_filter) {
			banking_filter_page();
		}else{
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filter screen returns RESULT_OK as it starts a fresh report screen with the new
		// range, so this copy closes; a cancelled filter screen leaves this report open.
		if (requestCode==REQUEST_EXIT) {
			if (resultCode==RESULT_OK) {
				finish();
			}
		}
	}
	
	


	private View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.b_back) {
				finish();
			} 
		}
	};
	
	//directing to the filter dialog page
	private void banking_filter_page() {
		// Both dates go to the filter screen, which parses them by fixed character positions; the
		// selected company is not passed on.
		Intent objIndent = new Intent(getApplicationContext(),RepBankingFilterActivity.class);
		Bundle extras = new Bundle();
		extras.putString("date_from", date_from);
		extras.putString("date_to", date_to);
		objIndent.putExtras(extras);
		startActivityForResult(objIndent,REQUEST_EXIT);
		
	}
	
	//function to display for error alert
	public void showAlertDialog(Context context, String title, String message,Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// The OK button closes the report screen itself, not just the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							finish();
					}
				});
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
