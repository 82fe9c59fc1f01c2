/*
 * Lets the user choose a date range and, for any role but "cus", a company, then reopens the
 * report screen with those choices. The incoming dd-MM-yyyy dates are split into day, month and
 * year fields. Those fields seed two DatePickerDialogs and the labels of the two date buttons. The
 * button labels are what redirect_search later reads back. For other roles, CompanyAsyncTask loads
 * company rows into the shared rows list. Their person_name values fill the spinner, and the sno
 * of the picked name becomes selected_company.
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

public class RepSupplierFilterActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	/**
	 * These ids are passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID_FROM = 0, DATE_DIALOG_ID_TO = 1;
	private TextView person_name;
	private Button mPickDate_from;
	private Button mPickDate_to;
	private User_Details user;
	private int mYear_f, mYear_t;
	/**
	 * Months are kept 1-based here and converted to 0-based only at the DatePickerDialog boundary.
	 */
	private int mMonth_f, mMonth_t;
	private int mDay_f, mDay_t;
	private String date_from = null, date_to = null, selected_company = "",
			comp_list_type = null;
	private ArrayList<Eapp_Report_fields> rows;
	private ProgressDialog pdia;
	private CompanyAsyncTask reportasynctask;
	private Spinner lt_company;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_supplier_filter_activity);
		setButtonHandlers();
		user = new User_Details(this);
		rows = new ArrayList<Eapp_Report_fields>();
		person_name.setText(user.get_person_name());
		// Must come before datefun, which parses date_from and date_to. The intent therefore has
		// to carry both dates.
		check_redirect_search(getIntent());
		datefun();
		// "cus" is matched case-sensitively but "admin" ignoring case. For "cus", selected_company
		// stays "".
		if (user.get_role().equals("cus")) {
			lt_company.setVisibility(View.GONE);
		} else {
			if (user.get_role().equalsIgnoreCase("admin")) {
				// The list type chosen here is passed as the first argument to get_company_list.
				comp_list_type = "8";
			} else {
				comp_list_type = "6";
			}
			company_list();
		}
	}

	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("date_from")) {
				date_from = extras.getString("date_from");
				date_to = extras.getString("date_to");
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

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_search) {
				redirect_search();
			} else if (v.getId() == R.id.b_back) {
				finish();
			}
		}
	};

	private void datefun() {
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
		// dates come in as dd-MM-yyyy
		mYear_f = Integer.parseInt(date_from.substring(6, 10));
		// Fixed positions of dd-MM-yyyy: characters 0-1 are the day, 3-4 the month and 6-9 the
		// year. parseInt drops leading zeros, so "09" becomes 9.
		mMonth_f = Integer.parseInt(date_from.substring(3, 5));
		mDay_f = Integer.parseInt(date_from.substring(0, 2));
		mYear_t = Integer.parseInt(date_to.substring(6, 10));
		mMonth_t = Integer.parseInt(date_to.substring(3, 5));
		mDay_t = Integer.parseInt(date_to.substring(0, 2));
		Log.v("Sure", date_to.substring(0, 2) + date_to.substring(3, 5)
				+ date_to.substring(6, 10));
		// display the selected dates
		updateDisplay();
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener_f = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear_f = year;
			// The picker reports a 0-based month, so adding 1 keeps the stored month 1-based.
			mMonth_f = monthOfYear + 1;
			mDay_f = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener_t = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear_t = year;
			mMonth_t = monthOfYear + 1;
			mDay_t = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_DIALOG_ID_FROM:
			// Subtracting 1 turns the stored month back into the picker's 0-based form. Managed
			// dialogs are built once per id, so reopening one shows the picker's own last state.
			return new DatePickerDialog(this, mDateSetListener_f, mYear_f,
					mMonth_f - 1, mDay_f);

		case DATE_DIALOG_ID_TO:
			return new DatePickerDialog(this, mDateSetListener_t, mYear_t,
					mMonth_t - 1, mDay_t);
		}
		return null;
	}

	private void updateDisplay() {
		// Labels carry no zero padding and end with a space. Day 5 of month 3 shows as "5-3-"
		// followed by the year and a space.
		this.mPickDate_from.setText(new StringBuilder().append(mDay_f)
				.append("-").append(mMonth_f).append("-").append(mYear_f)
				.append(" "));
		this.mPickDate_to.setText(new StringBuilder().append(mDay_t)
				.append("-").append(mMonth_t).append("-").append(mYear_t)
				.append(" "));
	}

	private void redirect_search() {
		date_from = mPickDate_from.getText().toString();
		date_to = mPickDate_to.getText().toString();
		Intent objIndent = new Intent(getApplicationContext(),
				RepSupplierActivity.class);
		// The result is set before finish so the report screen that opened this one receives
		// RESULT_OK and closes. finish does not stop this method, which goes on to start a fresh
		// report screen.
		setResult(RESULT_OK, null);
		finish();
		Bundle extras = new Bundle();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date t = new Date();
		Date f = new Date();
		// The unpadded labels parse with SimpleDateFormat, which ignores the trailing space. If
		// parsing fails, that date keeps the current time and becomes today.
		try {
			t = sdf.parse(date_to);
			f = sdf.parse(date_from);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		DateFormat df = new DateFormat();
		// Reformatting restores zero padding, so "5-3-" plus the year becomes "05-03-" plus the
		// year. That is the fixed layout the substring parsing expects when this screen is opened
		// again.
		date_to = df.format("dd-MM-yyyy", t).toString();
		date_from = df.format("dd-MM-yyyy", f).toString();
		extras.putString("date_from", date_from);
		extras.putString("date_to", date_to);
		// This is "" if no company was chosen or the role is "cus".
		extras.putString("selected_company", selected_company);
		objIndent.putExtras(extras);
		startActivity(objIndent);

	}

	private void company_list() {
		reportasynctask = new CompanyAsyncTask();
		// The arguments are never read, because doInBackground takes everything it needs from
		// fields.
		reportasynctask.execute(null, null, null);

	}

	private class CompanyAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(RepSupplierFilterActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				Eapp_Report rep = new Eapp_Report();
				// Runs on the background thread and replaces rows. The two date arguments are
				// passed empty.
				rows = rep.get_company_list(comp_list_type, "", "",
						user.get_person_id(), user.get_role());
				// An empty list counts as a failure: the toast is shown and the spinner is left
				// without items.
				if (rows.size() > 0) {
					return "success";
				} else {
					return null;
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String output) {

			if (output == null) {
				Toast.makeText(RepSupplierFilterActivity.this,
						"oops!  no data", Toast.LENGTH_SHORT).show();
			} else {
				show_company_list();
			}
			pdia.cancel();

		}
	}

	private void show_company_list() {
		// The selection listener is attached only after the list has loaded, so onItemSelected
		// always searches the loaded rows.
		lt_company.setOnItemSelectedListener(this);
		List<String> company_names = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
			company_names.add(repf.person_name);
		}
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, company_names);
		adapter_state
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lt_company.setAdapter(adapter_state);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String item = parent.getItemAtPosition(position).toString();

		// Names match ignoring case, and the last matching row wins when names repeat. Its sno
		// becomes the company value sent on search.
		for (int i = 0; i < rows.size(); i++) {
			Eapp_Report_fields repf = rows.get(i);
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
