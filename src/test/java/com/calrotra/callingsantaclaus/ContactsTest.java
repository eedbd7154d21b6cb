/*
 * Tests the contact list and the contact form under Robolectric. MediaRows, registered under the
 * media authority, answers as the media store would: a _data path from queries, and the picture
 * file from openFile. The list test checks the order of saved and built-in rows, the reload on the
 * "contact saved" broadcast, and that a destroyed list stops listening. The permission test
 * follows the two-step request. The form test walks each missing-field message and both pick
 * flows, then checks the save through a new list.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calrotra.callingsantaclaus.WtfCallMain.ContacWtfMainActivity;
import com.calrotra.callingsantaclaus.WtfCallMain.UserWtfMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import data.ContactDatabase;
import data.ContactItem;
import util.AdSourceToggle;

/** The contact list and the form that makes a contact. */
public class ContactsTest extends AppTestCase {

    /** Serves picked pictures and videos as Android's media providers would: their DATA path, and the file. */
    public static class MediaRows extends ContentProvider {
        /**
         * Set by the form test before the provider is registered; query and openFile read them.
         */
        public static File picture;
        public static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Any image Uri gets the picture path. A video row exists only for the selection
            // "_id=?" with argument "7", so any other id gives an empty cursor.
            if (uri.getPath().contains("/images/")) {
                cursor.addRow(new Object[]{picture.getPath()});
            } else if ("_id=?".equals(selection) && "7".equals(args[0])) {
                cursor.addRow(new Object[]{video.getPath()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Every openFile call opens the picture read-only, whatever the Uri.
                return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * The form needs neither MIME types nor writes, so these return neutral values.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static List<String> names(ContacWtfMainActivity list) {
        List<String> names = new ArrayList<>();
        for (ContactItem contact : list.contacts) {
            names.add(contact.getName());
        }
        return names;
    }

    /** The text of the Snackbar on screen, found in the activity's content view. */
    public static String snackbar(Activity activity) {
        // idle(0) lets the Snackbar attach; it is then taken as the last child added to the
        // content view.
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View bar = content.getChildAt(content.getChildCount() - 1);
        return ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void listShowsSavedRowsAndBuiltInsReversedAndReloadsOnSave() {
        // Written before the screen opens, so the list's first load already reads Elf.
        ContactDatabase database = new ContactDatabase(app);
        database.open();
        database.insert("Elf", "111", "", "/none.png", "/none.mp4", 0);
        ActivityController<ContacWtfMainActivity> screen = Robolectric.buildActivity(ContacWtfMainActivity.class).setup();
        ContacWtfMainActivity list = screen.get();
        String santa = app.getString(R.string.name_2);
        String mrsClaus = app.getString(R.string.name_1);
        // The two built-ins, name_2 then name_1, come first, then the saved rows: 2 + 1 = 3 items.
        assertEquals(List.of(santa, mrsClaus, "Elf"), names(list));
        assertEquals(3, list.adapter.getItemCount());

        database.insert("Rudolph", "222", "", "/none.png", "/none.mp4", 0);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AdSourceToggle.INTENT_FILTER_KEY));
        idle(0);
        // Rudolph, saved after Elf, is listed before it, so saved rows show newest first.
        assertEquals(List.of(santa, mrsClaus, "Rudolph", "Elf"), names(list));

        click(list, R.id.iv_add_user);
        assertEquals(UserWtfMainActivity.class.getName(), nextStartedClass());
        click(list, R.id.iv_back);
        assertTrue(list.isFinishing());

        // A closed list no longer listens for saves.
        screen.pause().stop().destroy();
        database.insert("Dasher", "333", "", "/none.png", "/none.mp4", 0);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(AdSourceToggle.INTENT_FILTER_KEY));
        idle(0);
        assertEquals(4, list.contacts.size());
    }

    @Test
    public void listAsksForAudioThenStorage() {
        ContacWtfMainActivity list = Robolectric.buildActivity(ContacWtfMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        // On creation the list asks only for RECORD_AUDIO, with request code 22.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(22, request.requestCode);

        list.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial requests nothing new, so the last request is still the same object.
        assertEquals(request, shadowOf(list).getLastRequestedPermission());
        list.onRequestPermissionsResult(22, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(list).getLastRequestedPermission();
        // Only a grant moves on to storage, with request code 23.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(23, request.requestCode);
    }

    @Test
    public void formReportsTheFirstMissingFieldThenSavesAContactThatTheListShows() throws Exception {
        MediaRows.picture = File.createTempFile("picture", ".png");
        MediaRows.video = File.createTempFile("video", ".mp4");
        try (FileOutputStream out = new FileOutputStream(MediaRows.picture)) {
            // A real 4×4 PNG is written, so the picture can be decoded when the form reads it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(MediaRows.class, "media");
        UserWtfMainActivity form = Robolectric.buildActivity(UserWtfMainActivity.class).setup().get();

        click(form, R.id.tv_submit);
        // Fields are checked in the order image, name, number, video, and each submit reports only
        // the first one missing.
        assertEquals(app.getString(R.string.please_select_image), snackbar(form));
        click(form, R.id.rv_user);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri contains /images/, so the form's query gets the picture's _data path,
        // which it keeps in image_path.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertEquals(MediaRows.picture.getPath(), form.image_path);

        click(form, R.id.tv_submit);
        assertEquals(app.getString(R.string.enter_user_name), snackbar(form));
        form.et_name.setText("Elf");
        click(form, R.id.tv_submit);
        assertEquals(app.getString(R.string.enter_phone_number), snackbar(form));
        form.et_number.setText("333");
        click(form, R.id.tv_submit);
        assertEquals(app.getString(R.string.please_select_video), snackbar(form));

        click(form, R.id.tv_add_video);
        Intent chooser = nextStarted();
        // tv_add_video starts a chooser, with the ACTION_GET_CONTENT intent wrapped in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A video with no media row is not taken as chosen.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/video%3A8")));
        // The document id video%3A8 leads to _id 8, for which MediaRows has no row, so videoPath
        // stays null and the preview stays hidden.
        assertNull(form.videoPath);
        assertEquals(View.GONE, form.videoview.getVisibility());
        // A plain media URI is read as well as a document one.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        // The plain Uri's last segment, 7, is the one id MediaRows answers.
        assertEquals(MediaRows.video.getPath(), form.videoPath);
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/video%3A7")));
        // The document id video%3A7 resolves to the same file, and a found video makes the preview
        // visible.
        assertEquals(MediaRows.video.getPath(), form.videoPath);
        assertEquals(View.VISIBLE, form.videoview.getVisibility());

        click(form, R.id.tv_submit);
        // The form finishes within 700 ms of a full submit.
        idle(700);
        assertTrue(form.isFinishing());
        ContacWtfMainActivity list = Robolectric.buildActivity(ContacWtfMainActivity.class).setup().get();
        // Index 2 is the first row after the two built-ins, which is the newest saved contact.
        assertEquals("Elf", names(list).get(2));
        assertEquals("333", list.contacts.get(2).getNumber());
    }
}
