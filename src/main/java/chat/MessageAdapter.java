/*
 * Feeds the chat's RecyclerView from a list of ChatMessage objects. getItemViewType passes each
 * message's type to onCreateViewHolder, which inflates the user row for type 1 and the reply row
 * for any other value. onBindViewHolder then fills the row's single TextView the same way. The
 * list is held by reference, so its owner adds messages to it and calls a notify method for new
 * rows to appear.
 */
package chat;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrotra.callingsantaclaus.R;

import java.util.ArrayList;

/**
 * Shows the user's messages and the replies in rows of their own. Replies hold HTML (entities and
 * a link), so they are shown through Html.fromHtml with clickable links.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    public Context context;
    public ArrayList<ChatMessage> messages;

    public MessageAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public MessageHolder(View view) {
            super(view);
            text = view.findViewById(R.id.message_text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, so RecyclerView only reuses a holder for a
        // row of the same kind.
        return messages.get(position).type;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 1, not only 2, gets the reply layout.
        int layout = viewType == 1 ? R.layout.layout_chat_wtf_user_row : R.layout.layout_chat_wtf_bot_row;
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MessageHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Holders of one view type are never rebound to the other, so the link movement method set
        // for replies never reaches a user row.
        if (message.type == 1) {
            holder.text.setText(message.text);
        } else {
            // Html.fromHtml turns the reply's entities into characters and its anchor into a
            // URLSpan; LinkMovementMethod makes that span respond to taps.
            holder.text.setText(Html.fromHtml(message.text));
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
