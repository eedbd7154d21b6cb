/*
 * Runs a scripted chat: the screen opens with the first canned reply, and each non-empty message
 * the user sends is added to the list and answered half a second later by the next string in
 * replies. replyIndex is the shared cursor into replies. sendMessage advances it and compares it
 * with replyCount, and once the last reply is used the chat ends and a rating prompt appears. The
 * header buttons open two call screens or an info dialog with a privacy-policy link, or go back.
 * onCreate must bind the views and build messages and the adapter before any click can reach
 * sendMessage.
 */
package com.calrotra.callingsantaclaus.ChatWtfMain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotra.callingsantaclaus.InstantWtfIncomingCall;
import com.calrotra.callingsantaclaus.InstantWtfIncomingVoiceCall;
import com.calrotra.callingsantaclaus.R;

import chat.ChatMessage;
import chat.MessageAdapter;

import java.util.ArrayList;

public class WtfchatActivity extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public EditText messageInput;
    public TextView  sendText;
    public ImageView backButton, callButton, videoButton,aboutButton;
    public RelativeLayout bannerContainer;
    public ArrayList<ChatMessage> messages;
    public AlertDialog infoDialog;
    public MessageAdapter messageAdapter;
    public MediaPlayer replySound;
    /**
     * Set once the scripted replies run out; after that sendMessage neither adds messages nor
     * schedules replies.
     */
    public boolean chatEnded = false;
    /**
     * Index in replies of the reply last scheduled; 0 is the greeting added in onCreate.
     */
    public int replyIndex = 0;
    /**
     * Builds a new dialog on each call and keeps only the latest in infoDialog. The privacy-policy
     * link opens a viewer only if some app can handle it, and shows a toast otherwise.
     */
    public void showInfoDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.layout_inof_wtf_app, null);

        builder.setView(view).setCancelable(true);

        infoDialog  = builder.create();
        infoDialog.show();

        view.findViewById(R.id.about_privacy_poilicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                if (isIntentResolvable(browserIntent)) {
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout. The send
     * text and the four header buttons all route their clicks to onClick below.
     */
    public final void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        messageInput = findViewById(R.id.txt_view_msg_txt);
        sendText =  findViewById(R.id.send_msg_txt);
        backButton = findViewById(R.id.im_back);
        callButton =  findViewById(R.id.call_famous);
        videoButton =  findViewById(R.id.video_famous);
        aboutButton =  findViewById(R.id.about_famous);
        backButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        callButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, so the browser
     * and store links call startActivity only when a handler exists and avoid
     * ActivityNotFoundException.
     */
    public boolean isIntentResolvable(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public String[] replies = {
            "Hey \uD83E\uDD17\uD83D\uDE18\uD83D\uDE18 ! Hi Dear Welcome to my chat \uD83D\uDE0A",
            "Yeah!How are you? \uD83D\uDE01",
            "I m also Fine Dear \uD83D\uDE05;",
            "My Self Santa Claus \uD83D\uDE01",
            "Can You Guess My Name? \uD83E\uDD2D",
            "Ho Ho Ho That's me \uD83D\uDE0D\uD83D\uDE18",
            "what's your name? \uD83E\uDD29\uD83E\uDD29",
            "yeap! I Love Eating.\uD83D\uDE0B\uD83D\uDE0B Wowww yummy \uD83D\uDE02\uD83D\uDE02\uD83D\uDE02",
            "Let Me think about a thing \uD83D\uDE02\uD83D\uDE02\uD83D\uDE02",
            "Yeah thank you dear me too, Love YOu So Much \uD83E\uDD70\uD83D\uDE18 ! Yupieee \uD83D\uDE18\uD83D\uDE18",
            "yaeh! Sure Dear&#128525; Please Rate Us \uD83D\uDE0D\uD83E\uDD70\uD83D\uDE0D :\n        <font fgcolor=\"#3f96ff\"><u>\"<a href=\"https://play.google.com/store/apps/details?id=com.calrotra.callingsantaclaus\">Rate Us</a>\"</u></font>",
            "Ohhh It's Really amazing. I Also Love It\uD83D\uDE3B\uD83D\uDE3B",
            "I like to whatching Movies like all cartoon movies. \uD83D\uDC45\uD83D\uDC45",
            "Yeah! \uD83D\uDE3B\uD83D\uDE3B; Okay ",
            "See you again Dear \uD83D\uDE3B\uD83D\uDE3B",
            "Thank Your for this chat i wish repeat this conversation \uD83D\uDE01\uD83D\uDE01\uD83D\uDE01"
    };
    /**
     * Field initializers run in textual order, so this must stay below replies; with the strings
     * above it is 16.
     */
    public int replyCount = replies.length;

    /**
     * Rate prompt shown when the script ends. The positive button targets a store app through the
     * market scheme for this package, and the negative one only dismisses.
     */
    public final void showRateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Rate your experience and leave a comment.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open Play Store listing, when some app can
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                if (isIntentResolvable(intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Empty input only shows a toast and leaves replyIndex unchanged. Otherwise replyIndex is
     * advanced first. With 16 replies, sends 1 to 15 get replies[1] to replies[15]. Send 16 makes
     * replyIndex equal replyCount, ends the chat and shows the rate dialog without adding the
     * text. Later sends only keep incrementing the index while chatEnded blocks them.
     */
    public final void sendMessage() {
        String text = messageInput.getText().toString();
        if (text.isEmpty()){Toast.makeText(this,"Empty Message",Toast.LENGTH_SHORT).show(); }
        else {
            if (++replyIndex == replyCount) {
                chatEnded = true;
                showRateDialog();
            } else if (!chatEnded) {
                // Type 1 is used for the user's own text and type 2 for scripted replies.
                messages.add(new ChatMessage(1, text));
                messageInput.setText("");
                messageAdapter.notifyDataSetChanged();

                // Posting defers the scroll until the RecyclerView handles its queued work, so
                // position getItemCount() - 1 is the message just added.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                });

                // Reply belongs to this message, even if another is sent before the delay ends
                final int replyPosition = replyIndex;
                // Delay reply
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The no-argument Handler took this thread's Looper, the main thread here,
                        // so the list and adapter are only touched on that thread.
                        messages.add(new ChatMessage(2, replies[replyPosition]));
                        messageAdapter.notifyDataSetChanged();
                        // onDestroy releases the sound, so a reply that comes later is silent.
                        if (!isDestroyed()) {
                            replySound.start();
                        }

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        });
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Dispatches by view id for the five listeners set in bindViews; the call buttons start
        // the voice and video call screens.
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.send_msg_txt:
                sendMessage();
                break;
            case R.id.call_famous:
                startActivity(new Intent(getApplicationContext(), InstantWtfIncomingVoiceCall.class));
                break;
            case R.id.video_famous:
                startActivity(new Intent(getApplicationContext(), InstantWtfIncomingCall.class));
                break;
            case R.id.about_famous:
                showInfoDialog();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the MediaPlayer created in onCreate.
        replySound.release();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_wtf_screen);
        bindViews();
        bannerContainer = findViewById(R.id.banner_ads_ll);
        // Created once per activity and reused for every reply until onDestroy releases it.
        replySound = MediaPlayer.create(this, R.raw.wtf_message_tune);

        messages = new ArrayList<>();
        // replyIndex is still 0 here, so the screen opens with the greeting before any user input.
        messages.add(new ChatMessage(2, replies[replyIndex])); // First bot message

        // The adapter holds this same list, so later add calls plus notifyDataSetChanged are
        // enough to show new rows.
        messageAdapter = new MessageAdapter(this, messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(messageAdapter);
    }
}
