/*
 * Robolectric tests of LoginActivity's phone and third-party sign-in against the stub server. A
 * phone number is submitted first, and the screen then changes to a login form or a sign-up form,
 * which the tests detect by its title. Outcomes are read from the repository's login flag, from
 * error text on the screen, or from the activity finishing. The server handle is kept so the
 * sign-up test can read the SMS code that was sent.
 */
package com.evbetor.app.ui.authorization;

import static com.evbetor.app.ui.Screens.click;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistub.ApiStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The screen under test, built by launchNext from the Intent that LoginActivity.start sends
     * through the application.
     */
    private LoginActivity login;
    /**
     * Kept from setup so tests can read the last SMS sent to a phone.
     */
    private ApiStubServer server;

    @Before
    public void openPhoneSignIn() throws Exception {
        server = DataTestSupport.startServer();
        LoginActivity.start(DataTestSupport.app());
        login = launchNext(null);
    }

    /**
     * Chooses phone sign-in and waits for the form, because it appears only after the click. It
     * then submits the number, and the server's answer decides which form comes next.
     */
    private void phoneStep(String phone) throws Exception {
        login.findViewById(R.id.sign_in_phone).performClick();
        waitFor("phone form", () -> login.findViewById(R.id.authorization_phone) != null);
        ((EditText) login.findViewById(R.id.authorization_phone)).setText(phone);
        click(login.findViewById(R.id.authorization_submit));
    }

    /**
     * Asks the repository rather than the screen, so the result reflects the stored login state.
     */
    private boolean loggedIn() {
        return RepositoryProvider.getRepository(DataTestSupport.app()).isLoggedIn();
    }

    @Test
    public void phoneSignInWithTheRightPasswordLogsInAndCloses() throws Exception {
        phoneStep("13800000001");
        // The title changing to the login title is how the form switch is seen. contentEquals
        // accepts any CharSequence title.
        waitFor("login form", () -> "登录".contentEquals(login.getTitle()));
        ((EditText) login.findViewById(R.id.authorization_password)).setText("123456");
        click(login.findViewById(R.id.authorization_submit));

        waitFor("login closes", login::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        phoneStep("13800000001");
        waitFor("login form", () -> "登录".contentEquals(login.getTitle()));
        ((EditText) login.findViewById(R.id.authorization_password)).setText("wrong1");
        click(login.findViewById(R.id.authorization_submit));

        // A wrong password shows the server's message, and the screen stays open with no login.
        waitForText(login, "密码错误");
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void unknownPhoneOpensSignUpWhichRefusesANickStartingWithADigit() throws Exception {
        // A number the server does not know leads to the sign-up form.
        phoneStep("13900000009");
        waitFor("sign-up form", () -> "注册".contentEquals(login.getTitle()));
        ((EditText) login.findViewById(R.id.authorization_password)).setText("secret1");
        ((EditText) login.findViewById(R.id.authorization_nickname)).setText("9号读者");
        click(login.findViewById(R.id.authorization_submit));

        // A nickname that begins with a digit is refused with a message, and the user stays logged
        // out.
        waitForText(login, "请正确填写昵称，不能以数字开头");
        assertFalse(loggedIn());
    }

    @Test
    public void signUpTakesOnlyTheCodeTextedToThePhoneAndLogsIn() throws Exception {
        phoneStep("13900000009");
        waitFor("sign-up form", () -> "注册".contentEquals(login.getTitle()));
        ((EditText) login.findViewById(R.id.authorization_password)).setText("secret1");
        ((EditText) login.findViewById(R.id.authorization_nickname)).setText("新读者");
        // The chronometer button requests the code, and polling lastSms waits until the server has
        // sent it.
        click(login.findViewById(R.id.countDownChronometer));
        waitFor("the SMS", () -> server.lastSms("13900000009") != null);
        // The code is taken as the first run of six digits in the SMS.
        Matcher texted = Pattern.compile("\\d{6}").matcher(server.lastSms("13900000009"));
        assertTrue(texted.find());
        EditText code = login.findViewById(R.id.authorization_code);

        // The wrong code always differs from the real one: it is 000000, unless the real code is
        // 000000, in which case it is 111111.
        code.setText(texted.group().equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.authorization_submit));
        waitForText(login, "验证码错误");
        assertFalse(loggedIn());

        code.setText(texted.group());
        click(login.findViewById(R.id.authorization_submit));
        waitFor("sign-up closes", login::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void weChatSignInAnswersCancelledAndLeavesTheUserLoggedOut() throws Exception {
        // Tapping the weixin button shows a loading dialog, which the wait below detects.
        login.findViewById(R.id.sign_in_weixin).performClick();
        waitFor("wechat started", () -> ShadowDialog.getLatestDialog() != null);
        Activity request = launchNext(login);        // the app's WXEntryActivity sends the request
        Activity answer = launchNext(null);          // WeChat answers through it again
        // This dialog, taken after both launches, must close to show that the cancelled answer was
        // handled.
        Dialog loading = ShadowDialog.getLatestDialog();

        waitFor("loading dialog closed", () -> !loading.isShowing());
        assertTrue(answer.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());
        // the sign-in choices still answer: phone sign-in opens its form
        login.findViewById(R.id.sign_in_phone).performClick();
        waitFor("phone form", () -> login.findViewById(R.id.authorization_phone) != null);
    }
}
