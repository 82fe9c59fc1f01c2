/*
 * Shows a fixed information page whose HTML text includes one tappable link. onCreate inflates the
 * layout, then setInputHandlers looks up the text view and stores it in the textView field, and
 * then showHelp fills that view. The order matters: showHelp dereferences the field that
 * setInputHandlers assigns, so swapping the two calls would fail with a null reference.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutusActivity extends Activity {

	
	/**
	 * Holds the txtHelp view. It stays null until setInputHandlers runs, so every use must come
	 * after that call.
	 */
	TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        
        // Must run before showHelp, which reads textView without any null check.
        setInputHandlers();  
        showHelp();
    }
    
	private void showHelp() {
		// LinkMovementMethod makes the anchor in the markup respond to taps; without it the link
		// would display but do nothing when touched.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLinkTextColor(Color.WHITE);
		textView.setLinksClickable(true);
		// Html.fromHtml turns the markup into styled text. The non-breaking spaces indent the
		// lines, because HTML collapses repeated ordinary spaces into one.
		textView.setText(Html
		                .fromHtml("<p>" +
		                		"<br>\u00a0 \u00a0 \u00a0 \u00a0<b>eClouds is in the business of providing specialty software solutions on the mobile and on the cloud.</b><br>"
		                				+ "<br>"
		                				+ "<br>1.\u00a0We integrate cloud and mobile platforms to provide a unified solution along with system integration features."
		                				+ "<br>"
		                				+ "<br> 2.\u00a0On the mobile platform, we provide various App products for our customers across the world. "
		                				+ "<br>"
		                				+ "<br>3.\u00a0Our Apps are sold, downloaded and used in over 60 countries and we enjoy the patronage of more than 2000 users. "
		                				+ "<br>"
		                				+ "<br>4.\u00a0We develop Apps on Android, iOS and Windows."
		                				+ "<br>"
		                				+ "<br> 5.\u00a0EnergyApp (eApp ver2.3) has been developed to ease the many requirements of the energy generator and energy consumer, such as, generation status, allocation ratios in a group captive system , expected allocation details, billing details, payment particulars and other relevant business information."
		                				+ "<br>"
		                				+ "<br> 6.\u00a0eApp is a solution to all this, a one touch information source right on your mobile."
		                				+ "<br>"
		                				+ "<br> 7.\u00a0A strong and experienced management assisted by an able team is delivering this product for your needs."
		                				+ "<br>"
		                				+ "<br> 8.\u00a0More information on our website\u00a0 \u00a0 \u00a0 \u00a0   <a style='font-color:#FFFFFF' href='http://vendor.example/software/'>click here</a>"
		                		+ "</p>" + "<br>"));
	}

	private void setInputHandlers() 
	{
		// The view is looked up in the layout set by setContentView, so this must run after that
		// call.
		textView = (TextView) findViewById(R.id.txtHelp);
	}



}
