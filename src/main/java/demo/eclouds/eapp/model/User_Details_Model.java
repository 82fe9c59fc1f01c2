/*
 * Keeps the logged-in user's details as strings in the default SharedPreferences, one key per
 * field, and reads them back for other code. save_user_detail_pref writes six keys, and
 * save_logout blanks them and leaves is_logged as N. The reg_id key kept by Push_Message_Model
 * lives in the same file and is not touched by logout.
 */
package demo.eclouds.eapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import demo.eclouds.eapp.controller.User_Details;

public class User_Details_Model {
    private Context context;
    public User_Details_Model(Context activity) {
        context=activity;
    }
    public void save_user_detail_pref(User_Details user){
        savePreferences("username", user.username);
        // The flag is stored as Y or N because savePreferences only takes strings.
        savePreferences("is_logged", user.is_logged?"Y":"N");
        savePreferences("role", user.role);
        savePreferences("person_name", user.person_name);
        savePreferences("person_id", String.valueOf(user.person_id));
        savePreferences("imei_no", user.imei_no);
    }
    public String get_person_name(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String person_name=pref.getString("person_name", "");
        return person_name;
    }
    public int get_person_id(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Throws NumberFormatException when the stored value is empty, which is the case before
        // any login was saved or after save_logout, so this is only usable while logged in.
        int person_id=Integer.parseInt(pref.getString("person_id",""));
        return person_id;
    }
    public String get_role(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String role=pref.getString("role", "");
        return role;
    }
    public String get_imei_no(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String imei_no=pref.getString("imei_no", "");
        return imei_no;
    }
    public boolean is_logged(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives an empty string, which counts as not logged in.
        String status=pref.getString("is_logged", "");
        return status.equalsIgnoreCase("Y");
    }
    public void save_logout(){
        savePreferences("username", "");
        savePreferences("is_logged", "N");
        savePreferences("role","" );
        savePreferences("person_name", "");
        savePreferences("person_id", "");
        savePreferences("imei_no", "");
    }
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        // Each key gets its own editor and commit, so save_user_detail_pref makes six separate
        // writes.
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
