/*
 * Lists stored messages in a RecyclerView, one single_message_row per Message, showing date, UUID,
 * title and a READ or UNREAD label, with unread rows in bold. The list given to the constructor is
 * held, not copied, and add and remove change it and notify the view. The UUID text written into
 * each row is what MessagesActivity reads back on a tap to load the full message.
 */
package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import uk.co.elbevia.wcc2018.entities.Message;

public class MessageAdaptor extends RecyclerView.Adapter<MessageAdaptor.ViewHolder> {

    private ArrayList<Message> feedItemList;
    /**
     * One flag per message, sized to the list length when the adapter is built.
     */
    public boolean[] choosenItemList;
    private int choosenItemCount = 0;


    /**
     * Keeps the list and sizes choosenItemList to it; the chosen count starts at zero.
     */
    public MessageAdaptor(Context c, ArrayList<Message> list, String desc, boolean isWorldCup){
        this.feedItemList = list;
        choosenItemList = new boolean[list.size()];
        choosenItemCount = 0;
    }


    /**
     * Position must be from 0 to the list size; notifyItemInserted redraws only the affected rows.
     */
    public void add(int position, Message message){
        feedItemList.add(position, message);
        notifyItemInserted(position);
    }

    public void remove(int position){
        feedItemList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MessageAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_message_row, parent, false);

        return new MessageAdaptor.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessageAdaptor.ViewHolder holder, int i) {
        UUID msgId = feedItemList.get(i).getUuid();
        // The label text follows the read flag, as the typeface below does.
        String msgStatus = (feedItemList.get(i).isRead() ? "READ" : "UNREAD");
        String msgHeader = feedItemList.get(i).getContentTitle();

        // Unread messages are shown in bold, read ones in normal weight. A recycled row may hold a
        // bold typeface, which setTypeface(tf, NORMAL) would keep, so read rows get a normal one.
        if (!(feedItemList.get(i).isRead())) {
            holder.tvMsgDate.setTypeface(holder.tvMsgDate.getTypeface(), Typeface.BOLD);
            holder.tvMsgId.setTypeface(holder.tvMsgId.getTypeface(), Typeface.BOLD);
            holder.tvMsgHeader.setTypeface(holder.tvMsgHeader.getTypeface(), Typeface.BOLD);
            holder.tvMsgStatus.setTypeface(holder.tvMsgStatus.getTypeface(), Typeface.BOLD);
        }
        else {
            holder.tvMsgDate.setTypeface(Typeface.create(holder.tvMsgDate.getTypeface(), Typeface.NORMAL));
            holder.tvMsgId.setTypeface(Typeface.create(holder.tvMsgId.getTypeface(), Typeface.NORMAL));
            holder.tvMsgHeader.setTypeface(Typeface.create(holder.tvMsgHeader.getTypeface(), Typeface.NORMAL));
            holder.tvMsgStatus.setTypeface(Typeface.create(holder.tvMsgStatus.getTypeface(), Typeface.NORMAL));
        }

        // MMM gives an abbreviated month name in the default locale, so the date text varies with
        // the device language.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
        holder.tvMsgDate.setText(sdf.format(feedItemList.get(i).getDate()));
        // The full UUID string goes on screen; MessagesActivity parses it back with
        // UUID.fromString, so it must stay in this exact form.
        holder.tvMsgId.setText(msgId.toString());
        holder.tvMsgHeader.setText(msgHeader);
        holder.tvMsgStatus.setText(msgStatus);
    }

    @Override
    public int getItemCount() {
        return this.feedItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View layout;
        public TextView tvMsgId;
        public TextView tvMsgDate;
        public TextView tvMsgHeader;
        public TextView tvMsgStatus;
        public int position;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            tvMsgId = (TextView) v.findViewById(R.id.tvMsgId);
            tvMsgDate = (TextView) v.findViewById(R.id.tvMsgDate);
            tvMsgHeader = (TextView) v.findViewById(R.id.tvMsgHeader);
            tvMsgStatus = (TextView) v.findViewById(R.id.tvMsgStatus);
        }

        @Override
        public void onClick(View v) {
            Log.d("WCC2018", "position: " + getAdapterPosition());
        }
    }

    public int getChoosenItemCount() {
        return choosenItemCount;
    }


}
