/*
 * Stores user-made contacts in a single SQLite table that is created on first open; its
 * autoincrement id fixes the order getContacts returns. open must run first, because insert and
 * getContacts both use the db field, which stays null until then. Rows written by insert come back
 * from getContacts as ContactItem objects, but getContacts does not read the age column.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts the user made, kept in SQLite. open() must come before insert and getContacts.
 */
public class ContactDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "contacts";
    public SQLiteDatabase db;

    public ContactDatabase(Context context) {
        // Database version 1. Raising it would call onUpgrade, which is empty, so the existing
        // table would be kept unchanged.
        super(context, "contacts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when contacts.db does not exist yet.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT,"
                + " age TEXT, image TEXT, video TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public long insert(String name, String number, String age, String image, String video, int type) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("age", age);
        values.put("image", image);
        values.put("video", video);
        values.put("type", type);
        // Returns the new row's id, or -1 if SQLite rejects the row.
        return db.insert(TABLE, null, values);
    }

    /**
     * All rows in the order they were saved, as a list the caller may add to.
     */
    public List<ContactItem> getContacts() {
        List<ContactItem> contacts = new ArrayList<>();
        // Ordering by id gives save order: rows saved as Elf then Rudolph come back as Elf,
        // Rudolph.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ContactItem contact = new ContactItem();
            // The INTEGER id is read as a string; SQLite converts it when asked for text.
            contact.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            contact.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            contact.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("number")));
            contact.setImageRes(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            contact.setVideoRes(cursor.getString(cursor.getColumnIndexOrThrow("video")));
            contact.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            contacts.add(contact);
        }
        // The cursor is closed only after every row has been copied into a ContactItem.
        cursor.close();
        return contacts;
    }
}
