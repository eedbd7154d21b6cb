/*
 * Shows the contact list: rows read from ContactDatabase plus built-in entries, in one
 * RecyclerView. loadContacts rebuilds the list and adapter each time it runs, once from onCreate
 * and again whenever a local broadcast with AdSourceToggle.INTENT_FILTER_KEY arrives while the
 * screen exists. The add button opens UserWtfMainActivity, and back finishes the screen.
 * Permissions are asked in a chain: record audio first, and write storage only once audio is
 * granted, either at once in onCreate or later in onRequestPermissionsResult.
 */
package com.calrotra.callingsantaclaus.WtfCallMain;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotra.callingsantaclaus.R;

import java.util.Collections;
import java.util.List;

import util.AdSourceToggle;
import data.ContactAdapter;
import data.ContactDatabase;
import data.ContactItem;

public class ContacWtfMainActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public TextView add;
    public ImageView iv_back;
    public TextView tv_no_data;

    public ContactDatabase database;
    public List<ContactItem> contacts;
    public ContactAdapter adapter;


    /**
     * Any broadcast on the registered action triggers a full reload, which also replaces the
     * adapter.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            loadContacts();
        }
    };

    /**
     * The filter uses the same action UserWtfMainActivity sends after saving a contact, so a new
     * entry shows up without restarting this screen. onDestroy unregisters it.
     */
    public void registerReceiver() {
        IntentFilter localIntentFilter = new IntentFilter(AdSourceToggle.INTENT_FILTER_KEY);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, localIntentFilter);
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the asynchronous
     * system request and returns false; the answer arrives later in onRequestPermissionsResult
     * under the same requestCode.
     */
    public final boolean checkAndRequestPermission(String permission, int requestCode) {

        boolean permissionGranted = true;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

        return permissionGranted;
    }

    public final void loadContacts() {

        // Empties the previous list, which the old adapter still holds, before the field is
        // pointed at the fresh list from the database.
        if (contacts != null) contacts.clear();

        // A new connection is opened and closed on each call, so every reload reads the rows as
        // they are now.
        database = new ContactDatabase(this);
        database.open();

        contacts = database.getContacts();
        database.close();

        // Built-in entries are appended after the saved rows. Only indexes 1 and 2 get a name,
        // number and resources. Any higher index keeps an empty name and number and "0" as image
        // and video. Ids come from "2" + i, so index 1 gives "21".
        for (int i = 1; i <= AdSourceToggle.CONTACT_TOTAL_COUNT; i++) {

            String contactName = "";
            String contactNumber = "";
            String contactImage = "0";
            String contactVideo = "0";

            if (i == 1) {
                contactName = getResources().getString(R.string.name_1);
                contactNumber = "+00264923232566";
                // Image and video are stored as resource ids turned into strings, not as file
                // paths.
                contactImage = String.valueOf(R.drawable.user_wtf_one);
                contactVideo = String.valueOf(R.raw.wtf_clip1);
            } else if (i == 2) {
                contactName = getResources().getString(R.string.name_2);
                contactNumber = "+03254922566";
                contactImage = String.valueOf(R.drawable.user_wtf_two);
                contactVideo = String.valueOf(R.raw.wtf_clip2);
            }

            ContactItem contact = new ContactItem();
            contact.setName(contactName);
            contact.setNumber(contactNumber);
            contact.setId("2" + i);
            contact.setImageRes(contactImage);
            contact.setVideoRes(contactVideo);
            contact.setType(1);
            contacts.add(contact);
        }

        // With saved rows [A, B] and built-ins [C1, C2], the list [A, B, C1, C2] becomes [C2, C1,
        // B, A], so built-ins show first.
        Collections.reverse(contacts);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addess_wtf_book);

        recyclerView = findViewById(R.id.rv_lsit);
        add = findViewById(R.id.iv_add_user);
        iv_back = findViewById(R.id.iv_back);
        tv_no_data = findViewById(R.id.tv_no_data);

        iv_back.setOnClickListener(this);
        add.setOnClickListener(this);

        // When audio is not yet granted, storage is requested from case 22 below after the user
        // grants audio.
        if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, 22)) {

            checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 23);
        }

        // The first load runs before the receiver is registered; later loads come only from
        // broadcasts.
        loadContacts();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_add_user:
                startActivity(new Intent(ContacWtfMainActivity.this, UserWtfMainActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            // Continues the chain only on a grant; a denial ends it without asking for storage.
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 23);
                }
                break;

            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }
}
