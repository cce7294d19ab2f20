/*
 * Screen that lists stored messages, unread ones by default or all of them when the switch is on,
 * and opens a tapped message in a dialog. A tap reads the message UUID from the row's text, loads
 * that message and shows its title and body; pressing OK marks it read and saves it. The list and
 * adapter are static fields, so they are shared by every instance and replaced whenever the switch
 * changes.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.Message;
import uk.co.elbevia.wcc2018.entities.MessageProcessor;

public class MessagesActivity extends AppCompatActivity {
    public Context mContext;
    private static ArrayList<Message> messages;
    private static MessageAdaptor messageAdaptor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        RecyclerView rvMessages = (RecyclerView) findViewById(R.id.rvMessages);
        rvMessages.setHasFixedSize(true);
        // Taps are caught by a touch listener on the list, not by the adapter's view holders; long
        // presses are only logged.
        rvMessages.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), rvMessages, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("WCC2018", "pressed on item: " + position);
                TextView tvId = (TextView) view.findViewById(R.id.tvMsgId);
                Message msg = new Message();
                // The row's tvMsgId text is the message UUID written by MessageAdaptor; get loads
                // the stored message with that id into msg.
                msg.get(UUID.fromString(tvId.getText().toString()), getBaseContext());
                showNotificationInADialog(msg);
            }

            @Override
            public void onLongItemClick(View view, int position) {
                Log.d("WCC2018", "long press on item: " + position);
            }
        }));

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        rvMessages.setLayoutManager(mLayoutManager);

        messages = new MessageProcessor().getUnreadMessages(getBaseContext());
        mContext = this;
        messageAdaptor = new MessageAdaptor(getBaseContext(), messages, "", true);
        rvMessages.setAdapter(messageAdaptor);

        Switch swAllMessages = (Switch) findViewById(R.id.swAllMessages);
        // Each toggle builds a new list and a fresh adapter over it instead of editing the current
        // adapter.
        swAllMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                MessageProcessor proc = new MessageProcessor();
                if (checked) {
                    messages = proc.getAllMessages(getBaseContext());
                } else {
                    messages = proc.getUnreadMessages(getBaseContext());
                }
                messageAdaptor = new MessageAdaptor(getBaseContext(), messages, "", true);
                rvMessages.setAdapter(messageAdaptor);
            }
        });

        // The close button behaves like the system back key.
        Button btnClose = (Button) findViewById(R.id.btnMessageBack);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showNotificationInADialog(final Message msg) {
        // build alert dialog
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // set title
        dialogBuilder.setTitle(msg.getContentTitle());
        // set dialog message
        dialogBuilder.setMessage(msg.getMessage());
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The read flag is set on the loaded copy and then written back with update before
                // the dialog closes.
                msg.setRead(true);
                msg.update(getBaseContext());
                dialog.cancel();
            }
        });
        // create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();

        // show alert
        alertDialog.show();
    }
}
