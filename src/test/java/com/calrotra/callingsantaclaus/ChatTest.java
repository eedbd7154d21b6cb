/*
 * Tests the scripted chat screen. Helpers open it, type into messageInput and tap send, and
 * flatten messages into "type:text" strings for comparison. The tests cover the half-second reply
 * delay and the reply order, the HTML rendering of a reply, the empty-message toast, and the
 * rating dialog that replaces the sixteenth exchange. They also cover the buttons that open the
 * calls and the about dialog and finish the screen.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.calrotra.callingsantaclaus.ChatWtfMain.WtfchatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import chat.ChatMessage;

/** The scripted chat. */
public class ChatTest extends AppTestCase {

    public WtfchatActivity open() {
        return Robolectric.buildActivity(WtfchatActivity.class).setup().get();
    }

    public static void send(WtfchatActivity chat, String text) {
        chat.messageInput.setText(text);
        click(chat, R.id.send_msg_txt);
    }

    public static List<String> texts(WtfchatActivity chat) {
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : chat.messages) {
            texts.add(message.type + ":" + message.text);
        }
        return texts;
    }

    @Test
    public void eachSendGetsTheNextReplyAfterHalfASecond() {
        WtfchatActivity chat = open();
        send(chat, "Hi");
        // Sending clears the input at once.
        assertEquals("", chat.messageInput.getText().toString());
        idle(499);
        // At 499 ms the list holds only the opening reply and "Hi"; the reply lands one
        // millisecond later.
        assertEquals(2, chat.messages.size());
        idle(1);
        send(chat, "Fine");
        idle(500);
        // replies[0] is the greeting shown on open, so each send takes the next index: "Hi" gets
        // replies[1] and "Fine" gets replies[2].
        assertEquals(List.of("2:" + chat.replies[0], "1:Hi", "2:" + chat.replies[1], "1:Fine", "2:" + chat.replies[2]),
                texts(chat));
    }

    @Test
    public void repliesShowTheirHtml() {
        WtfchatActivity chat = open();
        // Added straight after the greeting at position 0, so replies[10] can be rendered without
        // sending ten messages.
        chat.messages.add(new ChatMessage(2, chat.replies[10]));
        chat.messageAdapter.notifyDataSetChanged();
        idle(0);
        // Measuring and laying out gives the RecyclerView a size, so it creates the holder for
        // position 1; without this, findViewHolderForAdapterPosition returns null.
        chat.recyclerView.measure(0, 0);
        chat.recyclerView.layout(0, 0, 720, 4000);
        TextView row = chat.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_text);
        Spanned shown = (Spanned) row.getText();
        assertTrue(shown.toString(), shown.toString().contains("Dear\uD83D\uDE0D"));
        // The first URLSpan carries the href of the reply's anchor.
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals("https://play.google.com/store/apps/details?id=com.calrotra.callingsantaclaus", links[0].getURL());
    }

    @Test
    public void emptySendToastsAndTheSixteenthAsksForARating() {
        WtfchatActivity chat = open();
        send(chat, "");
        assertEquals("Empty Message", ShadowToast.getTextOfLatestToast());
        // An empty send neither advances replyIndex nor adds a message, so only the greeting
        // remains.
        assertEquals(0, chat.replyIndex);
        assertEquals(1, chat.messages.size());

        for (int i = 1; i <= 15; i++) {
            send(chat, "m" + i);
            idle(500);
        }
        // 1 greeting plus 15 × (user text + reply) = 31.
        assertEquals(31, chat.messages.size());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        send(chat, "m16");
        idle(500);
        // The sixteenth send adds nothing to messages and shows the rating dialog instead.
        assertEquals(31, chat.messages.size());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
        // With no app store, rating says so instead of crashing.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        // With no app to handle the rating intent, a toast appears and no activity start is
        // recorded.
        assertEquals(null, nextStarted());
    }

    @Test
    public void buttonsOpenCallsAndTheAboutDialog() {
        WtfchatActivity chat = open();
        click(chat, R.id.call_famous);
        assertEquals(InstantWtfIncomingVoiceCall.class.getName(), nextStartedClass());
        click(chat, R.id.video_famous);
        assertEquals(InstantWtfIncomingCall.class.getName(), nextStartedClass());

        click(chat, R.id.about_famous);
        assertTrue(chat.infoDialog.isShowing());
        chat.infoDialog.findViewById(R.id.about_privacy_poilicy).performClick();
        // The privacy link meets the same missing handler and answers with the same toast.
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        click(chat, R.id.im_back);
        // The back button finishes the chat.
        assertTrue(chat.isFinishing());
    }
}
