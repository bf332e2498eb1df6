/*
 * Opens the app's web screens (recharge, feedback and QQ web sign-in) and, for each, fetches the
 * page its web view was told to load from this test's server over HttpURLConnection, sending the
 * same extra headers. The returned HTML is asserted, and links pulled from it are fed back through
 * the screen's WebViewClient to check what the app starts. server() gives every test its own
 * server before it runs.
 */
package com.evbetor.app.ui.common;

import static com.evbetor.app.ui.Screens.host;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.ConfigConstants;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.Screens;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.setting.FeedbackActivity;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.qq.WebLoginFragment;

import apistub.ApiStubServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages the app opens on its web host (the API stand-in's host), as its screens open them. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private ApiStubServer server;

    @Before
    public void server() throws Exception {
        server = DataTestSupport.startServer();
    }

    /**
     * The page the web view was last told to load, with the headers the app sent, optionally
     * posting a form to it. The app reads its settings once a run while each test starts its own
     * stand-in, so the page is asked of this test's stand-in, on the path the app opened.
     */
    private String page(WebView web, String form) throws IOException, InterruptedException {
        // The web view loads asynchronously, so the test polls until some URL has been recorded.
        waitFor("a page", () -> shadowOf(web).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Only the path of the loaded URL is reused, so its host must be the configured web host.
        assertEquals(ConfigConstants.webHost, loaded.getHost());
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + loaded.getEncodedPath().substring(1)).openConnection();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        if (headers != null) {
            // Each header given to the web view is copied, so the server sees the same request the
            // app made.
            headers.forEach(connection::setRequestProperty);
        }
        if (form != null) {
            // Turning on output makes HttpURLConnection send the request as a POST, carrying the
            // form body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The target of the page's link whose text is {@code text}. */
    private static String link(String page, String text) {
        // The pattern only matches an anchor written exactly as <a href="...">text</a> with no
        // other attributes. The text is quoted so its characters match literally, and group 1 is
        // the href.
        Matcher matcher = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(text + " in " + page, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void rechargePageShowsTheBalanceAndItsChannelsCallTheBridgesPay() throws Exception {
        login("13800000003", "654321");
        Activity host = host();
        PayActivity.start(host);
        Activity pay = launchNext(host);
        WebView web = pay.findViewById(R.id.web_view);

        String page = page(web, null);
        assertTrue(page, page.contains("账户余额：500书币 0赠币"));
        assertTrue(page, page.contains("6元 = 600书币"));

        // The href of the Alipay channel goes through the override. A true result, followed by the
        // AlipayActivity start on the pay screen, shows the link is handled natively.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page, "支付宝")));
        waitFor("alipay started", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(AlipayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackPageTakesTheForm() throws Exception {
        Activity host = host();
        FeedbackActivity.start(host);
        Activity feedback = launchNext(host);
        waitFor("the page", () -> feedback.findViewById(R.id.web_view) != null);
        WebView web = feedback.findViewById(R.id.web_view);

        assertTrue(page(web, null).contains("<form method=\"post\" action=\"feedback\">"));
        // An empty content field returns the page's validation message instead of the thanks.
        assertTrue(page(web, "content=").contains("请填写反馈内容"));
        // Uri.encode percent-encodes the text as UTF-8 so it survives the form body.
        assertTrue(page(web, "content=" + Uri.encode("第三章有错字") + "&contact=13800000001").contains("感谢您的反馈"));
    }

    @Test
    public void qqWebSignInAnswersCancelled() throws Exception {
        Activity host = host();
        LoginActivity.start(host);
        FragmentActivity signIn = launchNext(host);
        Screens.click(signIn.findViewById(R.id.sign_in_qq));
        // The fragment is waited for until its view exists, because the web view is that view.
        waitFor("the QQ page", () -> find(signIn) != null);
        WebLoginFragment qq = find(signIn);
        WebView web = (WebView) qq.getView();
        // The expected URL uses the configured base rather than this test's server. page() later
        // maps the path onto the test server.
        assertEquals(ConfigConstants.baseUrl() + "qq/login", shadowOf(web).getLastLoadedUrl());

        // Following the page's cancel link must end sign-in with the cancelled-failure text on the
        // sign-in screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(page(web, null), "取消登录")));
        waitForText(signIn, "登录失败：用户取消了登录");
    }

    private static WebLoginFragment find(FragmentActivity activity) {
        // The first WebLoginFragment with a created view is returned; null lets waitFor keep
        // polling.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebLoginFragment && fragment.getView() != null) {
                return (WebLoginFragment) fragment;
            }
        }
        return null;
    }
}
