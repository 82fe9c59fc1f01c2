/*
 * Holds one notification row as DBHelper stores it; status is UR when unread and R when read.
 */
package demo.eclouds.eapp.controller;

public class Notification_fields {
    public int id;
    public String short_desc;
    public String long_desc;
    public String status;
}
