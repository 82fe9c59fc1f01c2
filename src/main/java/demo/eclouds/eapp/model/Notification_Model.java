/*
 * Gives screens a small notification API over DBHelper. addNoti stores a message with an empty
 * short text and status UR. getNotiBadge counts the UR rows, and updateAllNoti sets every row to
 * R, which brings that count to zero.
 */
package demo.eclouds.eapp.model;

import android.content.Context;

import demo.eclouds.eapp.controller.Notification_fields;
import demo.eclouds.eapp.util.DBHelper;

import java.util.List;

public class Notification_Model {
    private DBHelper db;
    public Notification_Model(Context _context){
        db = new DBHelper(_context);
    }
    public void addNoti(String long_desc){
        Notification_fields nf = new Notification_fields();
        nf.long_desc=long_desc;
        nf.short_desc="";
        nf.status="UR";
        db.addNoti(nf);
    }
    public List<Notification_fields> getAllNoti(){
        return db.getAllNotifications();
    }
    public void deleteAllNoti(){
        db.deleteAllNoti();
    }
    public void updateAllNoti(){
        db.updateAllNoti();
    }
    public int getNotiBadge(){
        return db.getNotiCount();
    }
}
