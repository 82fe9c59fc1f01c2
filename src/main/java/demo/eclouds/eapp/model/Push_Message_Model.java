/*
 * Stores and reads the push registration id under the key reg_id in the app's default
 * SharedPreferences, the same file User_Details_Model writes. get_reg_id returns an empty string
 * until set_reg_id has run, and commit writes synchronously.
 */
package demo.eclouds.eapp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Push_Message_Model {
    private Context context;
    public Push_Message_Model(Context activity) {
        context=activity;
    }
    public void set_reg_id(String reg_id){
        savePreferences("reg_id", reg_id);
    }
    public String get_reg_id(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String reg_id=pref.getString("reg_id", "");
        return reg_id;
    }
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
