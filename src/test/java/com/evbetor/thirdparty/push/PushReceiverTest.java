package com.evbetor.thirdparty.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushClient;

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

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new HashSet<>(Arrays.asList("update", "bookshelf", "recommend")),
                new HashSet<>(MiPushClient.getAllTopic(app)));
    }
}
