/*
 * Builds a report table row by row inside the table_container view of an activity. start_table
 * must run first to find that view, and set_header then adds one row of bold headers. Each data
 * row is built with star_row, then any number of text_cell, amount_cell or trans_no_cell calls,
 * then end_row. Cell methods add to the current row held in a field, so calling one before
 * star_row or set_header fails on a null row. format_number and format_qty turn amounts into
 * strings for amount_cell.
 */
package demo.eclouds.eapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import demo.eclouds.eapp.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TableDesign {
	private Context context;
	private Activity activity;
	private TableLayout table;
	private TableRow row;
	private TextView t;
	public TableDesign(Context _context,Activity _activity) {
		context=_context;
		activity=_activity;
	}

	@SuppressWarnings("deprecation")
	public void start_table(){
		table=(TableLayout)activity.findViewById(R.id.table_container);

	}
	@SuppressWarnings("deprecation")
	public void set_header(ArrayList<String> header){
		// Header cells use a local TextView and keep the default text size, while data cells are
		// set to 12.
		row= new TableRow(context);
		for(int i=0;i<header.size();i++)
		{
			TextView t = new TextView(context);
			t.setTypeface(null, Typeface.BOLD);
			t.setPadding(4,4,4,4);
			t.setText(header.get(i));
			t.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
			t.setBackgroundResource(R.drawable.cell_shape);
			row.addView(t);
		}
		end_row();
	}
	@SuppressWarnings("deprecation")
	public void amount_cell(String string){//for normal cell
		_amount(string, false);
	}
	@SuppressWarnings("deprecation")
	public void amount_cell(String string,boolean bold){//depends on bold condition bold cell
		_amount(string,bold);
	}
	@SuppressWarnings("deprecation")
	public void _amount(String string,boolean bold){
		t = new TextView(context);
		t.setTextSize(12);
		t.setBackgroundResource(R.drawable.cell_shape);
		t.setText(string);
		// Amount cells are right-aligned so their digits line up; in every other way they match
		// text cells.
		t.setGravity(Gravity.RIGHT);
		t.setPadding(4,4,4,4);
		t.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		if(bold){
			t.setTypeface(null, Typeface.BOLD);
		}
		row.addView(t);
	}
	public String format_number(double number){
		// Uses the en-IN currency style, so the result carries a currency symbol and two decimals.
		java.text.NumberFormat formatter = java.text.NumberFormat.getCurrencyInstance(new Locale("en","IN"));
		String temp = formatter.format(number);
		return temp;
	}
	public String format_qty(double number){
		DecimalFormat formatter = (DecimalFormat) java.text.NumberFormat.getCurrencyInstance(new Locale("en","IN"));		 
	    // The new symbols come from the default locale, so separators follow that locale while the
	    // currency pattern stays en-IN. The symbol is then replaced by a space, giving a plain
	    // number with a leading space.
	    DecimalFormatSymbols symbol = new DecimalFormatSymbols();
	    symbol.setCurrencySymbol(" ");
	    formatter.setDecimalFormatSymbols(symbol);
		String temp = formatter.format(number);
		return temp;
	}
	@SuppressWarnings("deprecation")
	public void text_cell(String string){//for normal cell
		_text(string, false);
	}
	@SuppressWarnings("deprecation")
	public void text_cell(String string,boolean bold){//depends on bold condition bold cell
		_text(string,bold);
	}
	@SuppressWarnings("deprecation")
	public void trans_no_cell(int trans_no){
		// A zero transaction number shows as an empty cell, since setText(null) displays nothing.
		if(trans_no==0)
			_text(null, false);
		else
			_text(String.valueOf(trans_no), false);
	}
	@SuppressWarnings("deprecation")
	public void _text(String string,boolean bold){
		t = new TextView(context);
		t.setTextSize(12);
		t.setBackgroundResource(R.drawable.cell_shape);
		t.setText(string);
		t.setPadding(4,4,4,4);
		t.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		if(bold){
			t.setTypeface(null, Typeface.BOLD);
		}
		row.addView(t);
	}
	public void star_row(){
		row= new TableRow(context);
	}
	public void end_row(){
		table.addView(row,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
}
