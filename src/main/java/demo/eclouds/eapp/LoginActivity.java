package demo.eclouds.eapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import demo.eclouds.eapp.controller.User_Details;
import demo.eclouds.eapp.model.Push_Message_Model;
import demo.eclouds.eapp.util.Config;

/**
 * The app's start. A user saved as logged in goes straight to the menu; otherwise the user name
 * and password are posted to the web server and an accepted user opens the menu.
 */
public class LoginActivity extends Activity {

	private User_Details user;
	private EditText username, password;
	private ProgressDialog pdia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = new User_Details(this);
		if (user.is_logged()) {
			menu_page();
			return;
		}
		setContentView(R.layout.activity_login);
		setButtonHandlers();
	}

	private void setButtonHandlers() {
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);
		((Button) findViewById(R.id.b_login)).setOnClickListener(btnClick);
	}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_login) {
				new LoginAsyncTask().execute(username.getText().toString(),
						password.getText().toString());
			}
		}
	};

	/**
	 * Opens the menu and closes the login screen. Without a saved registration id, GCM is first
	 * asked for one; its REGISTRATION reply reaches GcmBroadcastReceiver.
	 */
	private void menu_page() {
		if (new Push_Message_Model(this).get_reg_id().equals("")) {
			Intent reg = new Intent("com.google.android.c2dm.intent.REGISTER");
			reg.setPackage("com.google.android.gsf");
			reg.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(),
					PendingIntent.FLAG_IMMUTABLE));
			reg.putExtra("sender", Config.GOOGLE_PROJECT_ID);
			startService(reg);
		}
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}

	private class LoginAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(LoginActivity.this);
			pdia.setMessage("Please wait....");
			pdia.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			return user.login(strings[0], strings[1]) ? "success" : null;
		}

		@Override
		protected void onPostExecute(String output) {
			pdia.cancel();
			if (output == null) {
				Toast.makeText(LoginActivity.this, "Invalid user name or password",
						Toast.LENGTH_SHORT).show();
			} else {
				menu_page();
			}
		}
	}

	/** Closes the progress dialog with the screen; a login still running goes on to the menu. */
	@Override
	protected void onDestroy() {
		if (pdia != null)
			pdia.dismiss();
		super.onDestroy();
	}
}
