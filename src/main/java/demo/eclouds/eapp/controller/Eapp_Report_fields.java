/*
 * Holds one report row; each Eapp_Report method fills only the fields its report reads and leaves
 * the rest at null or zero.
 */
package demo.eclouds.eapp.controller;

public class Eapp_Report_fields {
	public String sno;
	public String person_name;
	public String trans_type;
	public int trans_no;
	public String due_date;
	public double charges;
	public double credits;
	public double balance;
	public double open_bal;
	public String supplier_name;
	public String dr_cr;
	public int person_id;
	public String date_from;
	public String date_to;
	public String style;
}
