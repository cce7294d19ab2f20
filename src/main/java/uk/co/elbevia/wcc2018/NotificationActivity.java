/*
 * Shows a pushed notification's title and body in a dialog, taking the RemoteMessage from the
 * intent's msg extra, and opens SplashScreenActivity when OK is pressed. If the extras, the
 * message or its notification part are missing, or reading the body throws, the activity finishes
 * without showing anything.
 */
package uk.co.elbevia.wcc2018;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;

public class NotificationActivity extends AppCompatActivity {


    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        Bundle data = getIntent().getExtras();
        Log.d("WCC2018", "NotificationActivity - onCreate - extras: " + data);

        if(data == null){
            context.finish();
            return;
        }

        // The extra must hold a RemoteMessage object; any other type makes this cast throw.
        RemoteMessage msg = (RemoteMessage) data.get("msg");
        if(msg == null){
            context.finish();
            return;
        }

        RemoteMessage.Notification notification = msg.getNotification();
        if(notification == null){
            context.finish();
            return;
        }

        String messageBody;
        try{
            messageBody = notification.getBody();
        }
        catch(Exception e){
            context.finish();
            return;
        }

        String messageTitle = notification.getTitle();
        // A null title becomes an empty one before it is set on the dialog.
        if(messageTitle == null || messageTitle.length() == 0){
            messageTitle = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set title and message
        builder.setTitle(messageTitle);
        builder.setMessage(messageBody);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(NotificationActivity.this, SplashScreenActivity.class);

                startActivity(intent);
            }
        });


        AlertDialog d = builder.create();

        d.show();
    }

}
