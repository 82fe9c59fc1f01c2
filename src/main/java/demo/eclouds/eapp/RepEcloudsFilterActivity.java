/*
 * Lets the user choose a from/to date range and, for admin users, a company, then opens
 * RepEcloudsActivity with them as extras. onCreate needs setButtonHandlers to run first, because
 * the later steps use the views it finds. The incoming date_from and date_to extras are split into
 * day, month and year fields, which both date picker dialogs and the two button labels share. For
 * admins a background task fills the company spinner, and a pick there sets selected_company to
 * the chosen row's sno. Search reads the dates back from the button labels, rewrites them as
 * dd-MM-yyyy and replaces this screen with the report.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import demo.eclouds.eapp.controller.Eapp_Report;
import demo.eclouds.eapp.controller.Eapp_Report_fields;
import demo.eclouds.eapp.controller.User_Details;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepEcloudsFilterActivity extends Activity  implements AdapterView.OnItemSelectedListener {

	private int id;
	private Button  mPickDate_from;
	private User_Details user;
	private Button  mPickDate_to;
	private int mDay_f;
	private int mMonth_f;
	private int mYear_f;
	private int mDay_t;
	private int mMonth_t;
	private int mYear_t;
	private String date_from = null;
	private String date_to = null;
	private TextView person_name;
	private ProgressDialog pdia;
	private CompanyAsyncTask reportasynctask;
	/**
	 * Company rows from the background task; onItemSelected looks shown names up here to find each
	 * row's sno.
	 */
	private ArrayList<Eapp_Report_fields> rows;
	/**
	 * Stays empty unless an admin picks a company, so non-admins always send an empty
	 * selected_company.
	 */
	private String selected_company = "";
	private Spinner lt_company;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_eclouds_filter_activity);	
		// Runs first so that person_name, the date buttons and the spinner are found before the
		// steps below use them.
		setButtonHandlers();
		user = new User_Details(this);
		rows = new ArrayList<Eapp_Report_fields>();
		person_name.setText(user.get_person_name());
		check_redirect_search(getIntent());
		// datefun parses date_from and date_to, so they must already have been filled from the
		// intent extras.
		datefun();
		// Only admins load and see the company list; for other roles the spinner is removed from
		// the layout.
		if(user.get_role().equalsIgnoreCase("admin"))
			company_list();
		else
			lt_company.setVisibility(View.GONE);
	}
	
	/**
	 * Takes both dates from the extras when date_from is present, trimming spaces so that the
	 * fixed substring positions in datefun line up.
	 */
	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null && extras.containsKey("date_from")) {
			date_from = extras.getString("date_from");
			date_from = date_from.trim();
			date_to = extras.getString("date_to");
			date_to = date_to.trim();			
		}
	}
	private void setButtonHandlers() {
		person_name = (TextView) findViewById(R.id.tl_person_name);
		((Button) findViewById(R.id.b_search)).setOnClickListener(btnClick);
		((Button) findViewById(R.id.b_back)).setOnClickListener(btnClick);				
		mPickDate_from = (Button) findViewById(R.id.b_date_picker_from);		
		mPickDate_to = (Button) findViewById(R.id.b_date_picker_to);	
		lt_company  = (Spinner)findViewById(R.id.lt_company);
	}	
	private View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.b_search) {
				redirect_search();
			} else if (v.getId() == R.id.b_back) {
				finish();
			}
		}
	};
	private void datefun()
	{
		mPickDate_from.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID_FROM);
			}
		});
		
		mPickDate_to.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID_TO);
			}
		});
		
		Log.v("Sure",  date_to.substring(0, 2)  + date_to);
		Log.v("Sure",   date_to.substring(3, 5));
		Log.v("Sure",   date_to.substring(6, 10));
		
		// dates arrive as dd-MM-yyyy
		mDay_f   = Integer.parseInt( date_from.substring(0, 2));
		mMonth_f =  Integer.parseInt( date_from.substring(3, 5));
		mYear_f  =  Integer.parseInt( date_from.substring(6, 10));
		
		// Same fixed positions as for the start date, characters 0-2, 3-5 and 6-10, so the day and
		// month must each be two digits; a value beginning 05-03- gives day 5 and month 3.
		mDay_t  =  Integer.parseInt( date_to.substring(0, 2) );
		mMonth_t =  Integer.parseInt( date_to.substring(3, 5) );
		mYear_t =  Integer.parseInt( date_to.substring(6, 10) );
		updateDisplay();

	}
	
	/* callback received when the user "picks" a date in the dialog */
	private DatePickerDialog.OnDateSetListener mDateSetListener_f = new DatePickerDialog.OnDateSetListener() {
		// The picker counts months from 0, so one is added to keep mMonth_f in the 1-12 range used
		// by the labels; picking March reports 2, which is stored as 3.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_f = year;
			mMonth_f = monthOfYear + 1;
			mDay_f = dayOfMonth;
			updateDisplay();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener_t= new DatePickerDialog.OnDateSetListener() {
		// Same conversion as the from listener, applied to the end date.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_t = year;
			mMonth_t= monthOfYear + 1;
			mDay_t = dayOfMonth;
			updateDisplay();
		}
	};
	
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;
	/**
	 * Called by the Activity for the ids passed to showDialog; the picker takes a 0-based month,
	 * hence the minus one. The Activity keeps the dialog it builds for each id and shows it again
	 * on later calls, so the picker opens at the date that was current when that id was first
	 * shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;		

		switch (id) {		
		case DATE_DIALOG_ID_FROM:
			dialog = new DatePickerDialog(this, mDateSetListener_f, mYear_f, mMonth_f-1, mDay_f);			
			break;		
		case DATE_DIALOG_ID_TO:
			dialog = new DatePickerDialog(this, mDateSetListener_t, mYear_t, mMonth_t-1, mDay_t);			
			break;			
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	  
	 /**
	  * Writes both dates as day-month-year with no zero padding and a trailing space, so day 5 of
	  * month 3 shows as 5-3- followed by the year; redirect_search later reads these labels back
	  * as the chosen dates.
	  */
	 private void updateDisplay() {
		
		 mPickDate_from.setText(new StringBuilder()
					.append(mDay_f).append("-").append(mMonth_f).append("-").append(mYear_f).append(" "));
		 mPickDate_to.setText(new StringBuilder()
					.append(mDay_t).append("-").append(mMonth_t).append("-").append(mYear_t).append(" "));
	}
	 
	 /**
	  * The button labels are the source of the dates, so whatever updateDisplay last wrote is what
	  * gets sent.
	  */
	 private void redirect_search() {
		 date_from = mPickDate_from.getText().toString();
		date_to = mPickDate_to.getText().toString();
		
		Intent objIndent = new Intent(getApplicationContext(),
				RepEcloudsActivity.class);
		// Reports RESULT_OK to the screen that opened this one and then finishes. finish only
		// schedules the close, so the lines below still run and open a new report screen.
		setResult(RESULT_OK, null);
		finish();
		Bundle extras = new Bundle();	
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date t = new Date();
		Date f = new Date();
		// SimpleDateFormat parses leniently by default, so it accepts the unpadded label text and
		// ignores the trailing space. If either parse throws, that date keeps the current time set
		// above.
		try {
			  t = sdf.parse(date_to);
			  f = sdf.parse(date_from);
			} catch (ParseException e) {
			    e.printStackTrace();
			}
		// Reformatting pads the parts, so a label day of 5 is sent as 05, matching the two-digit
		// layout that datefun expects when it reads the extras.
		DateFormat date = new DateFormat();
		date_to = date.format("dd-MM-yyyy", t).toString();
		date_from = date.format("dd-MM-yyyy", f).toString(); 
		 
		 extras.putString("date_from", date_from);
		 extras.putString("date_to", date_to);	
		extras.putString("selected_company", selected_company);
		 	        
		 objIndent.putExtras(extras);		 
				
		startActivity(objIndent);	
	 }
	 
	 /**
	  * Fetches the company list on a background thread; the progress dialog is opened before the
	  * fetch and closed after it, both on the UI thread.
	  */
	 private class CompanyAsyncTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pdia = new ProgressDialog(RepEcloudsFilterActivity.this);
				pdia.setMessage("Please wait....");
				pdia.show();
			}
	
			@Override
			protected String doInBackground(String... strings) {
				try {
		
					Eapp_Report rep = new Eapp_Report();
					// Replaces rows with the response. An empty list gives null, which
					// onPostExecute reports as no data; any exception is printed and also gives
					// null.
					rows = rep.get_company_list("8", "", "", user.get_person_id(), user.get_role());
					return rows.size() > 0 ? "success" : null;
					
		
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
	
			@Override
			protected void onPostExecute(String output) {
				if (output == null) {
					Toast.makeText(RepEcloudsFilterActivity.this, "oops!  no data", Toast.LENGTH_SHORT).show();
				} else {
					show_company_list();
				}
				pdia.cancel();
			}
	
	}
	 private void company_list()
		{
			reportasynctask = new CompanyAsyncTask();
			// doInBackground never reads these three null parameters.
			reportasynctask.execute(new String[] { null, null, null });
		}

	/**
	 * Fills the spinner with each row's person_name in row order and registers this activity for
	 * selections, so a pick updates selected_company.
	 */
	private void show_company_list()
	{
		lt_company.setOnItemSelectedListener(this);
		List<String> company_names = new ArrayList<String>();
		Eapp_Report_fields  repf;
		for (int i = 0; i < rows.size(); i++) {
			repf = rows.get(i);
			company_names.add(repf.person_name);
			
		}
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, company_names);
		adapter_state
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lt_company.setAdapter(adapter_state);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the shown name back to its row without regard to case. If several rows share a
		// name, the last one's sno wins; an unmatched name leaves selected_company unchanged.
		String item = parent.getItemAtPosition(position).toString();
		Eapp_Report_fields repf;
		for (int i = 0; i < rows.size(); i++) {
			repf = rows.get(i);
			if(item.equalsIgnoreCase(repf.person_name)) 
				selected_company = repf.sno;
				
		}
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
