/*
 * Checks that each of the four home-screen controls starts its own screen. The ids and screen
 * classes are paired by index, and each click is followed by reading the next started activity, so
 * the two arrays must keep the same length and order.
 */
package com.calrotra.callingsantaclaus;

import static org.junit.Assert.assertEquals;

import com.calrotra.callingsantaclaus.ChatWtfMain.WtfchatActivity;
import com.calrotra.callingsantaclaus.WtfCallMain.ContacWtfMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each home control opens its screen. */
public class HomeTest extends AppTestCase {

    @Test
    public void controlsOpenTheirScreens() {
        HomeWtfMainActivity home = Robolectric.buildActivity(HomeWtfMainActivity.class).setup().get();
        int[] ids = {R.id.home_chat, R.id.home_video_call, R.id.home_voice_call, R.id.home_contacts};
        Class<?>[] screens = {WtfchatActivity.class, InstantWtfIncomingCall.class, InstantWtfIncomingVoiceCall.class,
                ContacWtfMainActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(screens[i].getName(), nextStartedClass());
        }
    }
}
