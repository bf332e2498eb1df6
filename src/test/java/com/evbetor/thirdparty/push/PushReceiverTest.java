/*
 * Runs the app under Robolectric and checks its push setup through the Xiaomi push client. Letting
 * the main looper run the startup work must leave exactly the update, bookshelf and recommend
 * topics subscribed. A second test sends a tapped link message whose url has no scheme to the
 * app's receiver and checks that no activity is started.
 */
package com.evbetor.thirdparty.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void startRegistersForPushAndTheReceiverSubscribesItsTopics() {
        Application app = RuntimeEnvironment.getApplication();

        // Runs the startup work that the app posts to the main looper, including push
        // registration.
        shadowOf(Looper.getMainLooper()).idle();

        // Both sides are turned into sets, so the order of the topics does not matter.
        assertEquals(new HashSet<>(Arrays.asList("update", "bookshelf", "recommend")),
                new HashSet<>(MiPushClient.getAllTopic(app)));
    }

    @Test
    public void aLinkPushWithoutSchemeIsTappedWithoutCrashingAndOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setContent("link");
        // The url has no scheme.
        message.getExtra().put("url", "127.0.0.1/pay/index/v3");
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the activities started during startup, so only the tap can show up.
        shadowOf(app).clearNextStartedActivities();
        // the notification tapped, as the push service hands it to the app's receiver
        app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, "clicked")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // Delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // A null result means no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
