/*
 * Lets the user pick a from and to date and, for admin users, a company, then reopens the banking
 * report with those choices. It reads the current range from the starting intent, splits each
 * dd-MM-yyyy string into day, month and year fields, and keeps those fields in step with the two
 * picker buttons through updateDisplay. For admins, CompanyAsyncTask loads companies into the
 * shared rows list, show_company_list fills the spinner from it and onItemSelected maps the chosen
 * name back to its sno. Search reads the button texts back, normalises them and starts a new
 * RepBankingActivity.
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

public class RepBankingFilterActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	private TextView person_name;
	private String date_from = null;
	private String date_to = null;
	private Button mPickDate_from;
	private Button mPickDate_to;
	/**
	 * Month fields hold months 1 to 12; DatePickerDialog counts from 0, so onCreateDialog
	 * subtracts one and both set listeners add one back.
	 */
	private int mYear_f,mYear_t;
	private int mMonth_f,mMonth_t;
	private int mDay_f,mDay_t;
	private Spinner lt_company;
	/**
	 * The sno sent with the search; it stays empty for non-admin users and until a spinner item is
	 * matched.
	 */
	private String selected_company = "";
	private int id;
	/**
	 * Holds the company list: each entry's person_name is what the spinner shows and its sno is
	 * what the search sends.
	 */
	private ArrayList<Eapp_Report_fields> rows;
	private ProgressDialog pdia;
	private CompanyAsyncTask reportasynctask;
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;
	private User_Details user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_banking_filter_activity);
		setButtonHandlers();
		user = new User_Details(RepBankingFilterActivity.this);
		rows = new ArrayList<Eapp_Report_fields>();
		person_name.setText(user.get_person_name());
		check_redirect_search(getIntent());
		// check_redirect_search must run first, because datefun cuts date_from and date_to into
		// numbers.
		datefun();

		// The role is compared ignoring case; any other role hides the spinner and never loads
		// companies.
		if (user.get_role().equalsIgnoreCase("admin")) {
			company_list();
		} else {
			lt_company.setVisibility(View.GONE);
		}

	}

	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("date_from")) {
				date_from = extras.getString("date_from");
				// Trimming keeps the fixed substring positions used in datefun lined up.
				date_from = date_from.trim();
				date_to = extras.getString("date_to");
				date_to = date_to.trim();
			}
		}
	}

	private void setButtonHandlers() {
		person_name = (TextView) findViewById(R.id.tl_person_name);
		((Button) findViewById(R.id.b_search)).setOnClickListener(btnClick);
		((Button) findViewById(R.id.b_back)).setOnClickListener(btnClick);
		mPickDate_from = (Button) findViewById(R.id.b_date_picker_from);
		mPickDate_to = (Button) findViewById(R.id.b_date_picker_to);
		lt_company = (Spinner) findViewById(R.id.lt_company);
	}

	private void datefun() {
		// add a click listener to the button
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

		Log.v("Sure", date_to.substring(0, 2) + date_to);
		Log.v("Sure", date_to.substring(3, 5));
		Log.v("Sure", date_to.substring(6, 10));
		// dates arrive as dd-MM-yyyy
		mDay_f=Integer.parseInt(date_from.substring(0, 2));
		mMonth_f=Integer.parseInt(date_from.substring(3, 5));
		mYear_f=Integer.parseInt(date_from.substring(6, 10));
		mDay_t=Integer.parseInt(date_to.substring(0, 2));
		mMonth_t=Integer.parseInt(date_to.substring(3, 5));
		mYear_t=Integer.parseInt(date_to.substring(6, 10));
		//display the selected dates (this method is below)
		updateDisplay();
	}

	/**
	 * Called through showDialog with one of the two ids; the Activity builds each id's dialog on
	 * first use and reuses it afterwards, and any other id gets null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID_FROM:
			return new DatePickerDialog(this, mDateSetListener_f, mYear_f, mMonth_f - 1, mDay_f);
		case DATE_DIALOG_ID_TO:
			return new DatePickerDialog(this, mDateSetListener_t, mYear_t, mMonth_t - 1, mDay_t);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener_f = 
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					mYear_f = year;
					// The picker reports months from 0, so one is added to keep the fields
					// 1-based.
					mMonth_f = monthOfYear+1;
					mDay_f = dayOfMonth;
					updateDisplay();
				}
			};

	private DatePickerDialog.OnDateSetListener mDateSetListener_t =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					mYear_t = year;
					mMonth_t = monthOfYear+1;
					mDay_t = dayOfMonth;
					updateDisplay();
				}
			};

	private void updateDisplay() {
		// Day and month are written without padding and with a trailing space, for example
		// 5-3-yyyy, so redirect_search normalises the text before sending it.
		mPickDate_from.setText(new StringBuilder()
				.append(mDay_f).append("-").append(mMonth_f)
				.append("-").append(mYear_f).append(" "));
		mPickDate_to.setText(new StringBuilder()
		.append(mDay_t).append("-").append(mMonth_t)
		.append("-").append(mYear_t).append(" "));

	}
	
	//search and back button handler
	private View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.b_search) {	
				redirect_search();
			} else if (v.getId() == R.id.b_back) {
				finish();
			}
		}

	};

	//redirecting search to reporting page
	private void redirect_search() {
		// The button texts are where the picked dates are read back from.
		date_from = mPickDate_from.getText().toString();
		date_to = mPickDate_to.getText().toString();
		Intent objIndent = new Intent(getApplicationContext(),RepBankingActivity.class);
		// RESULT_OK makes the calling report screen finish, since a fresh one is started below;
		// finish only marks this screen as finishing, so the rest of the method still runs and the
		// start still happens.
		setResult(RESULT_OK, null);
		finish();
		Bundle extras = new Bundle();
		
		// Parsing and reformatting pads the display text: 5-3-yyyy becomes 05-03-yyyy, which the
		// report screen and datefun's fixed positions expect; the trailing space after the year is
		// ignored by parse.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		// Both default to the current moment, and keep that value if parsing throws.
		Date t = new Date();
		Date f= new Date();
		try {
			t = sdf.parse(date_to);
			f = sdf.parse(date_from);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DateFormat dfm = new DateFormat();
		date_to = dfm.format("dd-MM-yyyy",t).toString();
		date_from = dfm.format("dd-MM-yyyy",f).toString();
		extras.putString("date_from", date_from);
		extras.putString("date_to", date_to);
		extras.putString("selected_company", selected_company);
		objIndent.putExtras(extras);
		startActivity(objIndent);
	}
	
	//company list spinner
	private void company_list() {
		reportasynctask = new CompanyAsyncTask();
		// The three nulls are not read; doInBackground takes everything from user.
		reportasynctask.execute(new String[] { null,null, null });

	}
	
	private class CompanyAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(RepBankingFilterActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				Eapp_Report rep = new Eapp_Report();
				// Succeeds only when the list is non-empty; an empty list or any exception gives
				// null, a toast and an empty spinner.
				rows = rep.get_company_list("7","", "",user.get_person_id(), user.get_role());
				if (rows.size()>0) {
					return "success";
				}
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
				Toast.makeText(RepBankingFilterActivity.this, "oops!  no data",Toast.LENGTH_SHORT).show();
			} else {
				show_company_list();
			}
			// The progress dialog is closed whether or not companies were found.
			pdia.cancel();
		}

	}

	//displaying of company list
	private void show_company_list() {
		lt_company.setOnItemSelectedListener(this);
		List<String> company_names = new ArrayList<String>();
		// Names are added in the same order as rows, so spinner positions line up with list
		// entries.
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
			company_names.add(repf.person_name);
		}
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, company_names);
		adapter_state.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		lt_company.setAdapter(adapter_state);
	}
	
	//when selecting anyone of the company in the list
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Eapp_Report_fields repf;
		String item = parent.getItemAtPosition(position).toString();
		// The loop does not stop at a match, so if names repeat ignoring case the last matching
		// sno wins; no match leaves the previous value.
		for (int i = 0; i < rows.size(); i++) {
			repf = rows.get(i);
			if (item.equalsIgnoreCase(repf.person_name)) {
				selected_company = repf.sno;
			}
		}

	}

	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	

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
