/*
 * Holds one message, with methods that read, insert, update and delete its row in the messages
 * table by msgID. The read flag is stored as the status text READ or UNREAD, and the date as text
 * in yyyy-MMM-dd HH:mm form, which get parses back into a Date. Each database method opens and
 * closes its own helper and connection. Only msgID, header, details, status and the date fields
 * are persisted; source, tickerText and collapse_key live in memory only.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Message {

    private UUID uuid;
    private String source;
    private String message;
    private String contentTitle;
    private String tickerText = "";
    private String collapse_key;
    private boolean read;
    private Date date;


    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCollapse_key() {
        return collapse_key;
    }

    public void setCollapse_key(String collapse_key) {
        this.collapse_key = collapse_key;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public boolean isRead() { return read; }

    public void setRead(boolean read) { this.read = read; }


    /**
     * Fills this object from the row whose msgID matches and returns true; with no such row it
     * returns false and leaves every field unchanged.
     */
    public boolean get(UUID uuid, Context ctx) {
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT " +
                " msgID, " +
                " msgHeader," +
                " MsgDetails, " +
                "   status," +
                " msgDate," +
                " lastUpdate," +
                " isSynced " +
                " FROM messages " +
                " WHERE msgID = '" + uuid.toString() + "' ";

        Cursor c = db.rawQuery(sql, null);

        if (c.moveToFirst()) {

            this.uuid = UUID.fromString(c.getString(0));
            this.contentTitle = c.getString(1);
            this.message = c.getString(2);
            // Any status other than READ, ignoring case, loads as unread.
            this.read =  c.getString(3).equalsIgnoreCase("READ");

            // MMM is a month abbreviation in the default locale, so text written under one locale
            // may not parse under another. A parse failure is only logged, and date keeps its
            // previous value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
            try {
                this.date = sdf.parse(c.getString(4));
            } catch(ParseException pe) {
                Log.d("SPOJO", "Parse date failure");
            }

            c.close();
            db.close();
            dbHelper.close();
            return true;
        } else {
            c.close();
            db.close();
            dbHelper.close();
            return false;
        }
    }

    /**
     * uuid and date must be set, or this throws NullPointerException. The row is marked
     * synced, with lastUpdate equal to msgDate. Returns the new row id, or -1 if the insert fails.
     */
    public long insert(Context ctx) {
        ContentValues cv = new ContentValues();
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        cv.put("msgID", this.uuid.toString());
        cv.put("msgHeader", this.contentTitle);
        cv.put("msgDetails", this.message);
        cv.put("status", (this.read ? "READ" : "UNREAD"));


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
        // Both date columns get the same formatted text, so lastUpdate starts equal to msgDate.
        String theDate = sdf.format(this.date);

        cv.put("msgDate", theDate);
        cv.put("lastUpdate", theDate);
        cv.put("isSynced", 1);

        long rowId = db.insert("messages", "null", cv);
        db.close();
        dbHelper.close();
        return rowId;
    }

    /**
     * Rewrites every stored column from the current fields and returns how many rows matched
     * msgID, 0 if none. uuid and date must be set, as in insert.
     */
    public long update(Context ctx) {
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("msgID", this.uuid.toString());
        values.put("msgHeader", this.contentTitle);
        values.put("msgDetails", this.message);
        values.put("status", (this.read ? "READ" : "UNREAD"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
        String theDate = sdf.format(this.date);
        values.put("msgDate", theDate);
        values.put("lastUpdate", theDate);
        values.put("isSynced", 1);

        String selection = "msgID=?";
        String[] selectionArgs = { uuid.toString() };

        long rowsAltered = db.update(
                "messages",
                values,
                selection,
                selectionArgs);

        db.close();
        dbHelper.close();

        return rowsAltered;
    }

    /**
     * Removes rows for the uuid argument, not this object's uuid; no matching row is not an error.
     */
    public void deleteByUuid(Context ctx, UUID uuid) {
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = ("DELETE FROM messages " + " WHERE msgID = '" + uuid.toString() + "'");
        db.execSQL(sql);
        db.close();
        dbHelper.close();
    }

}
