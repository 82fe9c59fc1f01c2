/*
 * Lists the long descriptions of stored notifications and lets the user clear them all. onCreate
 * wires the clear button, then init creates the model, which must exist before dispaly_noti reads
 * from it. updateAllNoti runs only after the list is built, so the screen reflects the stored data
 * as it was before that update.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import demo.eclouds.eapp.controller.Notification_fields;
import demo.eclouds.eapp.model.Notification_Model;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Activity {

	private Notification_Model nfm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noti_list);
		setButtonHandlers();
		init();
		dispaly_noti();
		nfm.updateAllNoti();
	}
	
	private void setButtonHandlers() {

		((Button) findViewById(R.id.b_clear))
		.setOnClickListener(btnClick);

	}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_clear) {
				// After deleting, the list is rebuilt from the model, so the ListView empties.
				nfm.deleteAllNoti();
				dispaly_noti();
			}
		}
	};

	private void init() 
	{		
		nfm = new Notification_Model(this);

	}  
	
	private void dispaly_noti() {

		// Only the long_desc of each entry is shown; when there are no entries, the ListView is
		// simply empty.
		ArrayList<String> long_descs = new ArrayList<String>(); 
		List<Notification_fields> nfl = nfm.getAllNoti();
		for (Notification_fields nf : nfl) {
			long_descs.add(nf.long_desc);
		}
		// Each call builds a new adapter that replaces the previous one on the ListView.
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				R.layout.activity_noti_row, long_descs);
		ListView listView = (ListView) findViewById(R.id.ls_notis);
		listView.setAdapter(adapter);
	}

}
