/*
 * Loads stored messages into Message objects, either every row or only rows whose status is
 * UNREAD. Both public shortcuts delegate to getMessages, which adds the status filter only when
 * getAll is false.
 */
package uk.co.elbevia.wcc2018.entities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

/**
 * MessageProcessor returns the stored messages, either all of them or only the unread ones
 */
public class MessageProcessor {

    public ArrayList<Message> getUnreadMessages(Context ctx) {
         return getMessages(ctx, false);
    }

    public ArrayList<Message> getAllMessages(Context ctx) {
        return getMessages(ctx, true);
    }

    /**
     * Returns an empty list when nothing matches. Only uuid, title, read flag and date are copied
     * into each Message; the details text is selected but not set.
     */
    public ArrayList<Message> getMessages(Context ctx, boolean getAll) {
        ArrayList<Message> messages = new ArrayList<>();
        CricketDBHelper dbHelper = new CricketDBHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT  " +
                " msgID, " +
                " msgHeader," +
                " MsgDetails, " +
                "   status," +
                " msgDate," +
                " lastUpdate," +
                " isSynced " +
                " FROM messages " +
                (getAll ? "" : " WHERE status = 'UNREAD' ");

        Cursor c = db.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                Message msg = new Message();

                msg.setUuid(UUID.fromString(c.getString(0)));
                msg.setContentTitle(c.getString(1));
                msg.setRead(c.getString(3).equalsIgnoreCase("READ"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
                try {
                    // If a date fails to parse, that message keeps a null date and is still added.
                    msg.setDate(sdf.parse(c.getString(4)));
                } catch(ParseException pe) {
                    Log.d("SPOJO", "Parse date failure");
                }
                messages.add(msg);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        dbHelper.close();

        return messages;
    }


}
