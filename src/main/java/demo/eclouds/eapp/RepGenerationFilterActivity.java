/*
 * Lets the user pick a company for the generation report and reopens RepGenerationActivity with
 * it. On create it reads the incoming selected_company, then loads the company list in a
 * background task for every role and fills the spinner. A pick in the spinner maps the shown name
 * back to its row's sno. Search reports RESULT_OK to the caller, finishes and starts a new report
 * screen that carries only selected_company.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import demo.eclouds.eapp.controller.Eapp_Report;
import demo.eclouds.eapp.controller.Eapp_Report_fields;
import demo.eclouds.eapp.controller.User_Details;

import java.util.ArrayList;
import java.util.List;

public class RepGenerationFilterActivity extends Activity implements AdapterView.OnItemSelectedListener {
	static final int DATE_DIALOG_ID_FROM = 0;
	static final int DATE_DIALOG_ID_TO = 1;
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
	private ArrayList<Eapp_Report_fields> rows;
	/**
	 * Holds the company passed in, so a search without a new pick sends it back unchanged; it
	 * stays null when the intent has no such extra.
	 */
	private String selected_company = null;
	private Spinner lt_company;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rep_generation_filter_activity);	
		setButtonHandlers();
		user = new User_Details(this);
		rows = new ArrayList<Eapp_Report_fields>();		
		person_name.setText(user.get_person_name());
		// Read before the list loads, so a later spinner pick can overwrite it.
		check_redirect_search(getIntent());			
		company_list();
	}
	
	private void check_redirect_search(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null && extras.containsKey("selected_company")) {						
			selected_company = extras.getString("selected_company");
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
	
	 /**
	  * Of the values gathered here, only selected_company is sent on, because the report screen
	  * sets its own date range. setResult and finish come first; the result makes the caller close
	  * itself in onActivityResult, and the new instance started below takes its place.
	  */
	 private void redirect_search() {		
		date_from = mPickDate_from.getText().toString();
		date_to = mPickDate_to.getText().toString();
		
		Intent objIndent = new Intent(getApplicationContext(),
				RepGenerationActivity.class);
		setResult(RESULT_OK, null);
		finish();
		Bundle extras = new Bundle();
	 	extras.putString("selected_company", selected_company);
		objIndent.putExtras(extras);
		startActivity(objIndent);	
	 }
	 
	 private class CompanyAsyncTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pdia = new ProgressDialog(RepGenerationFilterActivity.this);
				pdia.setMessage("Please wait....");
				pdia.show();
			}
	
			@Override
			protected String doInBackground(String... strings) {
				try {
		
					Eapp_Report rep = new Eapp_Report();
					// rows is replaced by the response; an empty list or any exception gives null
					// and the no-data toast.
					rows = rep.get_company_list("7", "", "", user.get_person_id(), user.get_role());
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
					Toast.makeText(RepGenerationFilterActivity.this, "oops!  no data", Toast.LENGTH_SHORT).show();
				} else {
					show_company_list();
				}
				pdia.cancel();
			}
	
	}
	 private void company_list()
		{
			reportasynctask = new CompanyAsyncTask();
			// doInBackground ignores these null parameters.
			reportasynctask.execute(new String[] { null, null, null });
		}

	/**
	 * Adds one spinner entry per row, using person_name, and registers this activity to handle
	 * selections.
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
		// Matches the name without regard to case. With repeated names the last row's sno wins,
		// and with no match the previous company is kept.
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
