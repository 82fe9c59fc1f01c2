package demo.eclouds.eapp.controller;

import android.content.Context;

import demo.eclouds.eapp.model.User_Details_Model;
import demo.eclouds.eapp.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. The public fields are what User_Details_Model saves; the getters answer from
 * the saved user.
 */
public class User_Details {
	public String username;
	public boolean is_logged;
	public String role;
	public String person_name;
	public int person_id;
	public String imei_no;
	private User_Details_Model model;

	public User_Details(Context context) {
		model = new User_Details_Model(context);
	}

	/**
	 * Posts the user name and password to LOGIN_URL. The server answers the user's person_id,
	 * person_name and role, or an error. An accepted user is saved as logged in and true is
	 * returned; a refusal or no answer saves nothing and returns false. Runs the request on the
	 * calling thread.
	 */
	public boolean login(String username, String password) {
		try {
			String reply = new Eapp_Report().post_online(AppConfig.LOGIN_URL,
					"username=" + URLEncoder.encode(username, "UTF-8") + "&"
					+ "password=" + URLEncoder.encode(password, "UTF-8"));
			if (reply == null)
				return false;
			JSONObject json = new JSONObject(reply);
			if (!json.has("person_id"))
				return false;
			this.username = username;
			person_id = json.getInt("person_id");
			person_name = json.getString("person_name");
			role = json.getString("role");
			is_logged = true;
			model.save_user_detail_pref(this);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean is_logged() {
		return model.is_logged();
	}

	public String get_person_name() {
		return model.get_person_name();
	}

	public String get_role() {
		return model.get_role();
	}

	public int get_person_id() {
		return model.get_person_id();
	}

	public void logout() {
		model.save_logout();
	}
}
