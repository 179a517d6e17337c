/*
 * Robolectric tests of the SQZActivity base, run through a small subclass and through
 * ActivityMain. They cover Handler commands routed by their what to the mapped handler, with
 * repeated commands sent before the looper runs handled once. They also check that an interstitial
 * which fails to show is replaced by a fresh load, and that local broadcasts reach the mapped
 * receiver only while the screen is resumed. Delivery is asynchronous, so each check idles the
 * main looper first.
 */
package com.torratec.counter.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torratec.counter.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQZActivityTest {
    static final String ACTION = "com.torratec.counter.TEST";

    /** A library caller: maps command 1 and ACTION, and command 3 to a null entry. */
    public static class CallerActivity extends SQZActivity {
        /**
         * The arg1 of each message that reached handler 1, in order.
         */
        final List<Integer> args = new ArrayList<>();
        /**
         * Each intent that reached the ACTION receiver, in order.
         */
        final List<Intent> received = new ArrayList<>();

        @Override
        protected HashMap<Integer, SQZInterfaceMessageHandler> onGetMessageHandlers() {
            HashMap<Integer, SQZInterfaceMessageHandler> handlers = new HashMap<>();
            handlers.put(1, message -> args.add(message.arg1));
            // A key mapped to null; sending command 3 must neither run anything nor throw.
            handlers.put(3, null);
            return handlers;
        }

        @Override
        protected HashMap<String, SQZInterfaceCommandReceiver> onGetLocalBroadcastReceivers() {
            HashMap<String, SQZInterfaceCommandReceiver> receivers = new HashMap<>();
            receivers.put(ACTION, (context, intent) -> received.add(intent));
            return receivers;
        }

        /**
         * Does nothing; these tests never show an interstitial from this class.
         */
        @Override
        protected void onInterstitialAdClosed() {
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Three sends of command 1 before the looper runs end in a single call with arg1 0. A full
     * Message keeps its arg1 of 7, and the unmapped 2 and the null-mapped 3 add nothing.
     */
    @Test
    public void handlerCommandsReachTheirMappedHandlerAndBurstsCollapse() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        activity.sendHandlerCommand(1);
        activity.sendHandlerCommand(1);
        activity.sendHandlerCommand(1);
        idle();
        assertEquals(List.of(0), activity.args);

        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = 7;
        activity.sendHandlerCommand(message);
        activity.sendHandlerCommand(2);
        activity.sendHandlerCommand(3);
        idle();
        assertEquals(List.of(0, 7), activity.args);
    }

    /**
     * Advancing the clock two hours makes the loaded interstitial older than the hour after which
     * its show reports a failure. The flow must then load a new ad, which appears after idle as a
     * different, non-null instance.
     */
    @Test
    public void interstitialThatFailsToShowIsReplaced() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        InterstitialAd expired = activity.mInterstitialAd;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        activity.enterInterstitialAdFlow();
        idle();
        assertNotNull(activity.mInterstitialAd);
        assertNotSame(expired, activity.mInterstitialAd);
    }

    /**
     * LocalBroadcastManager delivers on the main looper, hence the idle. Only ACTION is mapped, so
     * the other action is ignored, and after pause the receiver no longer gets ACTION.
     */
    @Test
    public void localBroadcastsReachTheirReceiverOnlyWhileResumed() {
        ActivityController<CallerActivity> controller = Robolectric.buildActivity(CallerActivity.class).setup();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(controller.get());
        Intent intent = new Intent(ACTION);
        manager.sendBroadcast(intent);
        manager.sendBroadcast(new Intent("com.torratec.counter.OTHER"));
        idle();
        assertEquals(List.of(intent), controller.get().received);

        controller.pause();
        manager.sendBroadcast(intent);
        idle();
        assertEquals(1, controller.get().received.size());
    }
}
