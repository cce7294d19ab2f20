package uk.co.elbevia.wcc2018;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;
import static uk.co.elbevia.wcc2018.LeagueDriver.text;

/** Drives push messages into the service and taps in the messages screens. */
final class MessagesTestHelper {

    private MessagesTestHelper() {
    }

    /** Hands the service a message with a notification part, as the push host does. */
    static void deliver(MyFirebaseMessagingService service, String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("notification.title", title);
        bundle.putString("notification.body", body);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    /** The showing dialog whose message is body (the register dialog may show above it), or null. */
    static Dialog showingDialogWithMessage(String body) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && body.equals(message.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    static String dialogTitle(Dialog dialog) {
        return text(dialog, R.id.alertTitle);
    }

    /** A finger's tap (down, then up) on the list's row at index. */
    static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
