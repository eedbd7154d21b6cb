/*
 * Binds ContactItem rows into the contact list. On a tap, it copies that contact's name, number,
 * decoded picture and a video Uri into the static CallSession fields, then opens
 * SetWtfTimeractivity with the row position. CallSession has to be filled before the timer screen
 * starts, because the later alarm path reads the contact from there rather than from intent
 * extras. The picture is decoded once per bind and used both for the row and for CallSession.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrotra.callingsantaclaus.R;
import com.calrotra.callingsantaclaus.WtfCallMain.SetWtfTimeractivity;

import java.util.List;

/**
 * Rows of the contact list. A tap makes that contact the one CallSession calls, and opens the
 * choice of the call time.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public Context context;
    public List<ContactItem> contacts;

    public ContactAdapter(Context context, List<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView number;

        public ContactHolder(View view) {
            super(view);
            image = view.findViewById(R.id.contact_image);
            name = view.findViewById(R.id.contact_name);
            number = view.findViewById(R.id.contact_number);
        }
    }

    /**
     * Built-in contacts (type 1) hold a drawable id, the user's own a file path.
     */
    public Bitmap picture(ContactItem contact) {
        // Type 1 stores a drawable id as text, so it is parsed back to an int; parseInt throws on
        // any text that is not a number.
        if (contact.getType() == 1) {
            return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(contact.getImageRes()));
        }
        // decodeFile returns null when the path cannot be decoded, which leaves the row's image
        // empty.
        return BitmapFactory.decodeFile(contact.getImageRes());
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.layout_contact_wtf_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, final int position) {
        // The click listener captures contact, picture and position as final locals, so a tap uses
        // the values from that row's latest bind.
        final ContactItem contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getNumber());
        final Bitmap picture = picture(contact);
        holder.image.setImageBitmap(picture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallSession.name = contact.getName();
                CallSession.number = contact.getNumber();
                CallSession.image = picture;
                CallSession.video = contact.getType() == 1
                        ? Uri.parse("android.resource://" + context.getPackageName() + "/" + contact.getVideoRes())
                        : Uri.parse(contact.getVideoRes());
                Intent intent = new Intent(context, SetWtfTimeractivity.class);
                // position is the row index in the list this adapter shows, which includes the
                // built-in rows, not the database id.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
