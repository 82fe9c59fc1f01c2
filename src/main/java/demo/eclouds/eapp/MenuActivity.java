/*
 * Acts as the main menu: each tile opens another screen or asks for confirmation before exiting or
 * logging out. onCreate inflates the layout, attaches one shared click listener to all nine tiles,
 * and creates the User_Details object used at logout. onResume reads the unread count from
 * Notification_Model and redraws the bell icon. Because that happens on every resume, the badge
 * updates whenever the user comes back, for example from NotificationActivity.
 */
package demo.eclouds.eapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import demo.eclouds.eapp.controller.User_Details;
import demo.eclouds.eapp.model.Notification_Model;

public class MenuActivity extends Activity {

	/**
	 * Created in onCreate and used only by the logout confirmation.
	 */
	private User_Details user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// Must follow setContentView, because the tile views are looked up in that layout.
		setButtonHandlers();

		user = new User_Details(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new model is created on each resume, so the count comes from current stored data
		// rather than a value cached in onCreate.
		Notification_Model nfm = new Notification_Model(this);
		int badgecount = nfm.getNotiBadge();
		add_badge(badgecount);
	}

	// Draws the bell icon, with a red unread-count badge when there are notifications.
	private void add_badge(int badge) {

		ImageView mImageView = (ImageView) findViewById(R.id.i_noti);
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bell_icon);
		// A count of zero or below shows the plain icon with no badge.
		if (badge > 0) {
			String count = String.valueOf(badge);

			Bitmap.Config config = bm.getConfig();
			int width = bm.getWidth();
			int height = bm.getHeight();

			// Makes a blank bitmap with the same size and config, copies the icon onto it, and
			// then draws the badge on top.
			Bitmap newImage = Bitmap.createBitmap(width, height, config);
			Canvas c = new Canvas(newImage);
			c.drawBitmap(bm, 0, 0, null);
			int radius = 15;
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			// The pixel positions are fixed and not scaled for screen density. For a 64-pixel-wide
			// icon, the circle centre is at (39, 15) with radius 15, so it touches the top edge.
			c.drawCircle(width - 25, 15f, radius, paint);
			paint.setTextSize(20f);
			paint.setFakeBoldText(true);
			paint.setColor(Color.WHITE);
			// The text starts at a fixed x of width minus 32, so counts with more digits extend
			// further to the right within and past the circle.
			c.drawText(count, width - 32, 22, paint);

			mImageView.setImageBitmap(newImage);
		} else {
			mImageView.setImageBitmap(bm);
		}

	}

	private void setButtonHandlers() {

		((LinearLayout) findViewById(R.id.b_supplier))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_generation))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_eclouds))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_banking))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_aboutus))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_help))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_exit))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_logout))
		.setOnClickListener(btnClick);
		((LinearLayout) findViewById(R.id.b_noti))
		.setOnClickListener(btnClick);

	}

	/**
	 * Every tile uses this listener, which tells them apart with an if/else chain on the view id.
	 * An id that matches no branch does nothing.
	 */
	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.b_supplier) {
				supplier_page();
			}
			else if (v.getId() == R.id.b_generation) {
				generation_page();
			} 
			else if (v.getId() == R.id.b_eclouds) {
				eclouds_page();
			} 
			else if (v.getId() == R.id.b_aboutus) {
				aboutus_page();
			} 
			else if (v.getId() == R.id.b_help) {
				help_page();
			} 
			else if (v.getId() == R.id.b_exit)
			{
				exit_page();

			}

			else if (v.getId() == R.id.b_logout)
			{
				logout_page();

			}
			else if (v.getId() == R.id.b_noti)
			{
				noti_page();

			}
			else if (v.getId() == R.id.b_banking)
			{
				bank_page();
			}


		}
	};

	private void eclouds_page() {
		Intent i = new Intent(this, RepEcloudsActivity.class);
		startActivity(i);
	}

	private void generation_page() {

		Intent i = new Intent(this, RepGenerationActivity.class);
		startActivity(i);

	}

	private void supplier_page() {
		Intent i = new Intent(this, RepSupplierActivity.class);
		startActivity(i);
	}
	
	private void aboutus_page() {
		Intent i = new Intent(this, AboutusActivity.class);
		startActivity(i);
	}
	
	private void help_page() {
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);
	}
	
	private void noti_page() {
		Intent i = new Intent(this, NotificationActivity.class);
		startActivity(i);
	}
	
	private void bank_page() {
		Intent i = new Intent(this, RepBankingActivity.class);
		startActivity(i);
	}

	/**
	 * The dialog cannot be cancelled by the back key or an outside touch, so the user must press
	 * Yes or No. Yes finishes only this activity.
	 */
	public void exit_page()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("eApp");

		alertDialogBuilder
		.setMessage("Are you sure want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				MenuActivity.this.finish();

			}

		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show(); 
	}

	public void logout_page()
	{

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("eApp");

		alertDialogBuilder
		.setMessage("Are you sure want to logout?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// finish only marks the activity as finishing, so the rest of this callback still
				// runs: the user is logged out and LoginActivity is started.
				MenuActivity.this.finish();  
				user.logout();
				Intent i = new Intent(MenuActivity.this, LoginActivity.class);
				MenuActivity.this.startActivity(i);
			}

		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();


		alertDialog.show(); 


	}

}
