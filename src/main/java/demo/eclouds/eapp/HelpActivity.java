/*
 * Shows usage instructions as HTML-rendered text. The flow matches AboutusActivity: onCreate
 * inflates a layout, setInputHandlers stores the txtHelp view, and showHelp fills it. showHelp
 * must run second because it reads the stored field.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HelpActivity extends Activity {
    
	TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as AboutusActivity, which is where the txtHelp id looked up below
        // comes from.
        setContentView(R.layout.activity_aboutus);
        
        setInputHandlers();  
        showHelp();
    }


	private void showHelp() {
		// Link handling is set up the same way as on the about page, so any anchor in the text can
		// be tapped.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLinkTextColor(Color.WHITE);
		textView.setLinksClickable(true);
		// Bulleted steps sit outside the paragraph tags and are separated with line-break tags, so
		// each step renders on its own line.
		textView.setText(Html
		                .fromHtml("<p>"
		                		+ "<br>\u00a0<b>PROCEDURE FOR USING eApp</b><br></p>"
		                		+ "<p>\u00a0<b>Login :</b><br></p>"
		                		+ "<p>\u00a0 \u00a0Give your user id and password. (The user name and password has already been sent to you if not received please feel free to contact us)</p>"
		                		+ "<p>\u00a0<b>Main Menu :</b></p>"
		                		+ "<p>\u00a0<b>Supplier Bill - </b></p>\u00a0* Go to the Filter option.<br>\u00a0* Select From date and To date as per your need.<br>\u00a0* Click Search to view the details.<br>"
		                		+ "<p>\u00a0<b>Generation Report - </b></p>\u00a0* Click Generation Report.<br>"
		                		+ "\u00a0* Generation details appears on the screen.<br>"
		                		+ "<p>\u00a0<b>eClouds Ledger - </b></p>\u00a0* Click eClouds Ledger.<br>\u00a0* Go to the Filter option.<br>\u00a0* Select From date and To date as per your need.<br>\u00a0* Click Search to view the details.<br>"));
	}
	
	private void setInputHandlers() 
	{
		textView = (TextView) findViewById(R.id.txtHelp);
	}

}
