/*
 * Robolectric tests for push messages and the inbox. Messages are delivered straight to the
 * messaging service through the helper, then checked in the message store, in the posted
 * notification and on the launch screen, whether it is freshly started from the notification or
 * already running. The inbox tests check read marking, the switch between unread and all messages,
 * and the bold style on recycled rows. The last test replaces the AsyncTask executor so that token
 * uploads are counted rather than run. Each test starts signed out, with the register dialog flag
 * set.
 */
package uk.co.elbevia.wcc2018;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.Message;
import uk.co.elbevia.wcc2018.entities.MessageProcessor;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.MessagesTestHelper.deliver;
import static uk.co.elbevia.wcc2018.MessagesTestHelper.dialogTitle;
import static uk.co.elbevia.wcc2018.MessagesTestHelper.showingDialogWithMessage;
import static uk.co.elbevia.wcc2018.MessagesTestHelper.tapRow;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedOutAtProcessStart() {
        FirebaseAuth.getInstance().signOut();
        // Sets the launch screen's static shownRegisterDialog flag before any activity is built.
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "shownRegisterDialog", true);
    }

    @Test
    public void pushMessagesAreStoredAndTheNotificationOpensTheLaunchScreenDialog() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        deliver(service, "Fixtures", "The new fixtures are out");
        deliver(service, "Squads", "New squads to pick from");

        ArrayList<Message> unread = new MessageProcessor().getUnreadMessages(app);
        // Both deliveries are stored as unread, compared as a set so their order does not matter.
        assertEquals(2, unread.size());
        assertEquals(new HashSet<>(Arrays.asList("Fixtures", "Squads")),
                new HashSet<>(Arrays.asList(unread.get(0).getContentTitle(), unread.get(1).getContentTitle())));

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only one notification is posted, carrying the later message, so a new message replaces
        // the earlier one.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Squads", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
        // The body travels as an extra on the launch-screen intent.
        assertEquals("New squads to pick from", open.getStringExtra("body"));

        // Starting the launch screen from that intent shows the body in a dialog, and its toast
        // counts both unread messages; the expected text has two spaces.
        Robolectric.buildActivity(SplashScreenActivity.class, open).setup();

        Dialog dialog = showingDialogWithMessage("New squads to pick from");
        assertNotNull(dialog);
        assertEquals("Squads", dialogTitle(dialog));
        assertEquals("You have 2  unread messages", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runningLaunchScreenShowsTheMessageThroughOnNewIntent() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        deliver(service, "Auction", "The auction opens today");
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);

        // The running screen gets the intent through onNewIntent, and idling runs the work it
        // posts.
        splash.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = showingDialogWithMessage("The auction opens today");
        assertNotNull(dialog);
        assertEquals("Auction", dialogTitle(dialog));
    }

    @Test
    public void readingAMessageInTheInboxMarksItReadAndShrinksTheUnreadList() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        deliver(service, "Fixtures", "The new fixtures are out");
        deliver(service, "Squads", "New squads to pick from");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        shadowOf(splash).clickMenuItem(R.id.spMessages);
        Intent inbox = shadowOf(splash).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), inbox.getComponent().getClassName());
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, inbox).setup().get();
        RecyclerView list = messages.findViewById(R.id.rvMessages);
        assertEquals(2, list.getAdapter().getItemCount());

        // The header and id are read before the tap, so the dialog title and the stored message
        // can be matched to that row.
        String header = text(list.getChildAt(0), R.id.tvMsgHeader);
        String id = text(list.getChildAt(0), R.id.tvMsgId);
        tapRow(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(header, dialogTitle(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Message read = new Message();
        // get loads the message by its UUID and returns true when it is found; the OK button must
        // have saved it as read.
        assertTrue(read.get(UUID.fromString(id), app));
        assertTrue(read.isRead());
        Switch allMessages = messages.findViewById(R.id.swAllMessages);
        // With the switch on, the list shows both messages; off again, it shows only the one still
        // unread.
        allMessages.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        allMessages.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        messages.findViewById(R.id.btnMessageBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back button finishes the inbox.
        assertTrue(messages.isFinishing());
    }

    @Test
    public void scrollingAllMessagesShowsOnlyTheUnreadOnesInBold() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (int i = 0; i < 16; i++) {
            deliver(service, "News " + i, "Item " + i);
        }
        Set<String> read = new HashSet<>();
        // The first 8 unread messages are marked read and saved, and their ids are kept to check
        // the styles against.
        for (Message message : new MessageProcessor().getUnreadMessages(app).subList(0, 8)) {
            message.setRead(true);
            message.update(app);
            read.add(message.getUuid().toString());
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(splash).clickMenuItem(R.id.spMessages);
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        messages.findViewById(R.id.swAllMessages).performClick();
        RecyclerView list = messages.findViewById(R.id.rvMessages);
        assertEquals(16, list.getAdapter().getItemCount());
        // Down the list and back up, so rows that showed unread messages come back for read ones.
        for (int step = 0; step < 32; step++) {
            // Steps 0 to 15 go down and steps 16 to 31 come back up, with 31 - step mapping step
            // 16 to row 15 and step 31 to row 0.
            View line = MatchDriver.row(list, step < 16 ? step : 31 - step);
            Typeface header = ((TextView) line.findViewById(R.id.tvMsgHeader)).getTypeface();
            // A header is bold exactly when its message is unread, so recycled rows must also lose
            // the bold style.
            assertEquals(!read.contains(text(line, R.id.tvMsgId)), header.getStyle() == Typeface.BOLD);
        }
    }

    @Test
    public void newTokenIsSentOnlyForASignedInUserOnAnAllowedNetwork() {
        List<Runnable> sent = new ArrayList<>();
        // Each AsyncTask is added to sent instead of run, so the list size counts uploads started.
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        service.onNewToken("token-1");
        assertEquals("nobody signed in", 0, sent.size());

        FirebaseAuth.getInstance().signIn("Player", "player@example.com");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        service.onNewToken("token-2");
        // WifiOnlyTransfer is not set yet and defaults to Wi-Fi only, so mobile data blocks the
        // upload.
        assertEquals("mobile data while Wi-Fi only", 0, sent.size());

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        service.onNewToken("token-3");
        assertEquals("Wi-Fi", 1, sent.size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("WifiOnlyTransfer", false).commit();
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        service.onNewToken("token-4");
        // With the preference set to false, mobile data also sends, bringing the total to two.
        assertEquals("mobile data allowed", 2, sent.size());
    }
}
