/*
 * Receives the broadcasts GCM sends to the app. RECEIVE is picked by its action and REGISTRATION
 * by its registration_id extra. The registration id is saved locally before it is posted. The post
 * runs on an AsyncTask because onReceive runs on the main thread.
 */
package demo.eclouds.eapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import demo.eclouds.eapp.controller.Eapp_Report;
import demo.eclouds.eapp.controller.User_Details;
import demo.eclouds.eapp.model.Notification_Model;
import demo.eclouds.eapp.model.Push_Message_Model;
import demo.eclouds.eapp.util.AppConfig;
import demo.eclouds.eapp.util.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Takes GCM's broadcasts. RECEIVE stores the pushed message as an unread notification.
 * REGISTRATION saves the registration id and shares it with the web server for the logged-in
 * user.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent that is neither RECEIVE nor carries registration_id is ignored.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			new Notification_Model(context).addNoti(intent.getStringExtra(Config.MESSAGE_KEY));
		} else if (intent.getStringExtra("registration_id") != null) {
			String reg_id = intent.getStringExtra("registration_id");
			// Saving comes first, so the id stays saved even when the post to the server fails.
			new Push_Message_Model(context).set_reg_id(reg_id);
			share_reg_id(reg_id, new User_Details(context).get_person_id());
		}
	}

	private void share_reg_id(String reg_id, int person_id) {
		try {
			// The id is URL-encoded because it goes into a form body; person_id is an int and
			// needs no encoding.
			new ShareAsyncTask().execute("reg_id=" + URLEncoder.encode(reg_id, "UTF-8")
					+ "&person_id=" + person_id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static class ShareAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... strings) {
			// The server's reply is returned but nothing reads it, since the task has no
			// onPostExecute.
			return new Eapp_Report().post_online(AppConfig.PUSH_URL, strings[0]);
		}
	}
}
