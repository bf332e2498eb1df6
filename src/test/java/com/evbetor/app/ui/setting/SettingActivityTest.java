package com.evbetor.app.ui.setting;

import static com.evbetor.app.ui.Screens.click;
import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Activity host;

    @Before
    public void server() throws Exception {
        DataTestSupport.startServer();
        host = launch(new Intent(DataTestSupport.app(), Activity.class));
    }

    private Activity openSettings() throws Exception {
        SettingActivity.start(host);
        return launchNext(host);
    }

    @Test
    public void pushSwitchIsOnByDefaultAndStaysOffOnceTurnedOff() throws Exception {
        Activity settings = openSettings();
        CompoundButton push = settings.findViewById(R.id.setting_receive_push);
        assertTrue(push.isChecked());

        push.performClick();
        settings.finish();

        Activity again = openSettings();
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_receive_push)).isChecked());
    }

    @Test
    public void updateCheckSaysTheAppIsCurrentWhenTheServerHasNoNewerVersion() throws Exception {
        Activity settings = openSettings();
        click(settings.findViewById(R.id.setting_update));

        waitFor("update answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
