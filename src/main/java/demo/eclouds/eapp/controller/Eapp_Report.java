/*
 * Fetches report rows from the report server and turns them into lists of Eapp_Report_fields. Each
 * public get_ method passes its filters to get_report_online, which form-encodes six parameters
 * and hands them to post_online. post_online sends one POST to the report address and reads the
 * whole reply through streamToString. The reply is parsed as a JSON array, and each object becomes
 * one Eapp_Report_fields; the methods differ only in which keys they read and which fields they
 * fill. A failed request gives null and so an empty list, while a malformed reply gives the rows
 * read before the bad one.
 */
package demo.eclouds.eapp.controller;

import android.util.Log;

import demo.eclouds.eapp.util.AppConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eapp_Report {
    private String TAG="Kiran";
	/**
	 * Set from AppConfig.REPORT_URL when the object is created, and every report request is posted
	 * here.
	 */
	private String MYURL=AppConfig.REPORT_URL;
	/**
	 * Sends an empty selected_company, so the server gets that parameter with no value. Reads
	 * person_name, and puts person_id, as a string, into sno.
	 */
	public ArrayList<Eapp_Report_fields> get_company_list(String rep_type,String date_from,String date_to,int person_id, String role){

		ArrayList<Eapp_Report_fields> data = new ArrayList<Eapp_Report_fields>();
		String sJson=get_report_online(rep_type,date_from,date_to,person_id,role,"");
		// A null reply means the POST failed or its parameters could not be encoded, and the list
		// then comes back empty.
		if(sJson!=null){//get data from remote server
			try {
				// A JSONException from the parse or from any missing key ends the loop; rows added
				// before it stay in the list, so a bad third object leaves two rows.
				JSONArray aJson = new JSONArray(sJson);
				for (int i=0;i < aJson.length(); i++){
				    JSONObject json = aJson.getJSONObject(i);
				    Eapp_Report_fields repf =new Eapp_Report_fields();
				    repf.person_name=json.getString("person_name");
				    repf.sno=json.getString("person_id");
				    data.add(repf);
				}
			} catch (JSONException e) {
			}
		}

		return data;
	}

	/**
	 * Each row carries person_name, due_date and charges; getDouble also accepts a numeric string
	 * such as "12.50".
	 */
	public ArrayList<Eapp_Report_fields> get_banking_rep(String rep_type,String date_from,String date_to,int person_id, String role,String selected_company){

		ArrayList<Eapp_Report_fields> data = new ArrayList<Eapp_Report_fields>();

		String sJson=get_report_online(rep_type,date_from,date_to,person_id,role,selected_company);
		if(sJson!=null){//get data from remote server
			try {
				JSONArray aJson = new JSONArray(sJson);
				for (int i=0;i < aJson.length(); i++){
					JSONObject json = aJson.getJSONObject(i);
					Eapp_Report_fields repf =new Eapp_Report_fields();
					repf.person_name=json.getString("person_name");
					repf.due_date=json.getString("due_date");
					repf.charges=json.getDouble("charges");
					data.add(repf);
				}
			} catch (JSONException e) {
			}
		}


		return data;
	}

	/**
	 * Reads the fuller ledger row: transaction type and number, due date, and the charges, credits
	 * and balance amounts.
	 */
	public ArrayList<Eapp_Report_fields> get_eclouds_ledg(String rep_type,String date_from,String date_to,int person_id, String role,String selected_company){

		ArrayList<Eapp_Report_fields> data = new ArrayList<Eapp_Report_fields>();

		String sJson=get_report_online(rep_type,date_from,date_to,person_id,role,selected_company);
		if(sJson!=null){//get data from remote server
			try {
				JSONArray aJson = new JSONArray(sJson);
				for (int i=0;i < aJson.length(); i++){
					JSONObject json = aJson.getJSONObject(i);
					Eapp_Report_fields repf =new Eapp_Report_fields();
					repf.person_name=json.getString("person_name");
					repf.trans_type=json.getString("trans_type");
					repf.trans_no=json.getInt("trans_no");
					repf.due_date=json.getString("due_date");
					repf.charges=json.getDouble("charges");
					repf.credits=json.getDouble("credits");
					repf.balance=json.getDouble("balance");
					data.add(repf);
				}
			} catch (JSONException e) {
			}
		}


		return data;
	}



	/**
	 * Maps keys onto fields with different names: person_id goes to person_name, share to charges
	 * and total_gen to balance, and style is kept as sent.
	 */
	public ArrayList<Eapp_Report_fields> get_generation_ledg(String rep_type,String date_from,String date_to,int person_id, String role,String selected_company){

		ArrayList<Eapp_Report_fields> data = new ArrayList<Eapp_Report_fields>();

		String sJson=get_report_online(rep_type,date_from,date_to,person_id,role,selected_company);
		if(sJson!=null){//get data from remote server
			try {
				JSONArray aJson = new JSONArray(sJson);
				for (int i=0;i < aJson.length(); i++){
					JSONObject json = aJson.getJSONObject(i);
					Eapp_Report_fields repf =new Eapp_Report_fields();
					// Logs each row's person_id under the tag sure before it is copied.
					Log.v("sure", json.getString("person_id"));
					repf.person_name=json.getString("person_id");
					repf.charges=json.getDouble("share");
					repf.balance=json.getDouble("total_gen");
					repf.style=json.getString("style");
					data.add(repf);
				}
			} catch (JSONException e) {
			}
		}


		return data;
	}
	/**
	 * Fills the most fields of any method here, including the period each row covers in date_from
	 * and date_to.
	 */
	public ArrayList<Eapp_Report_fields> get_supplier_ledg(String rep_type,String date_from,String date_to,int person_id, String role,String selected_company){

		ArrayList<Eapp_Report_fields> data = new ArrayList<Eapp_Report_fields>();

		String sJson=get_report_online(rep_type,date_from,date_to,person_id,role,selected_company);
		if(sJson!=null){//get data from remote server
			try {
				JSONArray aJson = new JSONArray(sJson);
				for (int i=0;i < aJson.length(); i++){
					JSONObject json = aJson.getJSONObject(i);
					Eapp_Report_fields repf =new Eapp_Report_fields();
					repf.sno=json.getString("sno");
					repf.person_name=json.getString("person_name");
					repf.trans_no=json.getInt("trans_no");
					repf.charges=json.getDouble("charges");
					repf.date_from=json.getString("date_from");
					repf.date_to=json.getString("date_to");
					repf.credits=json.getDouble("credits");
					repf.balance=json.getDouble("balance");
					repf.style=json.getString("style");
					data.add(repf);
				}
			} catch (JSONException e) {
			}
		}


		return data;
	}


	private String get_report_online(String rep_type,String date_from,String date_to,int person_id, String role,String selected_company){
		String output=null;
		try{
			// Builds a body such as rep_type=...&date_from=...; URLEncoder turns a space into +
			// and & into %26, so no value can split a parameter. The encoding-exception path
			// leaves output null, which callers treat like a failed request.
			String urlParameters =
			  "rep_type=" + URLEncoder.encode(rep_type, "UTF-8")+"&"+
			  "date_from=" + URLEncoder.encode(date_from, "UTF-8")+"&"+
			  "date_to=" + URLEncoder.encode(date_to, "UTF-8")+"&"+
			  "person_id=" + URLEncoder.encode(String.valueOf(person_id), "UTF-8")+"&"+
			  "role=" + URLEncoder.encode(role, "UTF-8")+"&"+
			  "selected_company=" + URLEncoder.encode(selected_company, "UTF-8");
			output = post_online(MYURL, urlParameters);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		return output;
	}

	/**
	 * Posts the form-encoded urlParameters to request and returns the raw reply, or null on any
	 * IOException.
	 */
	public String post_online(String request, String urlParameters){
		String output=null;
		try{
			Log.v(TAG, "postURL: " + urlParameters);
			URL url = new URL(request);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();           
			connection.setRequestMethod("POST"); 
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
			// The count uses the platform charset, but the body is URL-encoded ASCII, so it equals
			// the bytes writeBytes sends at one byte per char.
			connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
			connection.setRequestProperty("Content-Language", "en-US");  
			connection.setUseCaches (false);
			connection.setDoInput(true);
			// Output must be enabled before getOutputStream opens the connection; the body is
			// written before the reply is read.
			connection.setDoOutput(true);
			//Send request
			DataOutputStream wr = new DataOutputStream (
			connection.getOutputStream ());
			wr.writeBytes (urlParameters);
			wr.flush ();
			wr.close ();
			//Get Response	 

			InputStream is = connection.getInputStream();
			// Reached only for a success status: getInputStream throws an IOException for statuses
			// such as 404 or 500, and the method then returns null.
			output = streamToString(is);
			Log.v(TAG, "postURL: sucs" + output);
		}catch (ClientProtocolException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * Joins the reply lines and ends each with '\r' in place of its own line break, so the body
	 * "[1]\n[2]" becomes "[1]\r[2]\r". Decodes with the platform default charset, closes the
	 * stream in every case, and rethrows read errors to post_online.
	 */
	public String streamToString(InputStream is) throws IOException {
		StringBuffer sb=new StringBuffer();
		 BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		 String line; 
		 try {
		  while ((line = rd.readLine()) != null) {
			  sb.append(line);
			  sb.append('\r');
		  }
		  rd.close();
		 } catch (IOException e) {
		  throw e;
		 } finally {
		  try {
		   is.close();
		  } catch (IOException e) {
		   throw e;
		  }
		 }
		 return sb.toString();
	}
}
