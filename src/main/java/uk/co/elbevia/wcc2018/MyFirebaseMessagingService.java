package uk.co.elbevia.wcc2018;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.Message;
import uk.co.elbevia.wcc2018.entities.SessionUser;

/**
 * Stores every incoming FCM message locally and then posts a notification that opens the splash
 * screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the messageType received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Message msg = new Message();
        msg.setUuid(UUID.randomUUID());

        // Notification payloads supply the title and body. Otherwise they come from the "title"
        // and "body" data keys, and either may be null when a key is absent.
        if (remoteMessage.getNotification() != null){
            msg.setContentTitle(remoteMessage.getNotification().getTitle());
            msg.setMessage(remoteMessage.getNotification().getBody());
        }
        else {
            msg.setContentTitle(remoteMessage.getData().get("title"));
            msg.setMessage(remoteMessage.getData().get("body"));
        }

        msg.setDate(new Date());
        msg.setRead(false);
        msg.setSource("FCM");

        // Saved before notifying, so the UUID in the "data" extra already refers to a stored
        // message when the notification is opened.
        msg.insert(getBaseContext());

        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra("fromNotification", true);
        intent.putExtra("data", msg.getUuid().toString());
        intent.putExtra("title", msg.getContentTitle());
        intent.putExtra("body", msg.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        sendNotification(intent, msg.getContentTitle(), msg.getMessage());
    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the FCM registration
     * token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        sendRegistrationToServer(token);
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Persist token to third-party servers.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        mFirebaseAuth = FirebaseAuth.getInstance();

        if (mFirebaseAuth != null) {
            mFirebaseUser = mFirebaseAuth.getCurrentUser();
        }

        // Send the device details to the Webserver
        if ((mFirebaseUser != null) && isNetworkAvailableToSend()) {
            SessionUser user = new SessionUser(getBaseContext(), mFirebaseUser.getUid(), token);
            new DeviceSaver().execute(user);
        }

    }

    private boolean isNetworkAvailableToSend() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true. Mobile data is therefore used only after the user turns
        // Wi-Fi-only off, while Wi-Fi always qualifies.
        boolean isWiFiOnly = shared.getBoolean("WifiOnlyTransfer", true);

        return ((NetworkUtils.onNetwork(getBaseContext()) && !isWiFiOnly) || NetworkUtils.isWifiOn(getBaseContext()));
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(Intent data, String title, String messageBody) {
        Log.d(TAG, "sendNotification.");
        // Request code 0 and FLAG_ONE_SHOT: the intent can be fired once, from a tap. Every message
        // gets the same PendingIntent, so FLAG_UPDATE_CURRENT puts this message's extras in it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, data,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
