package com.evbetor.app.data.source.remote;

import static com.evbetor.app.data.DataTestSupport.app;
import static com.evbetor.app.data.DataTestSupport.await;
import static com.evbetor.app.data.DataTestSupport.awaitTerminal;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.thirdparty.httpdns.DnsCache;
import com.sun.net.httpserver.HttpServer;

import apistub.ApiStubServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void theApiHostIsReachedAtTheAddressTheHttpDnsGave() throws Exception {
        ApiStubServer server = DataTestSupport.startServer();
        // the HTTP DNS answer for a name no other resolver knows, stored as DnsCache.preLoad stores it
        app().getSharedPreferences(DnsCache.DNS_CACHE, Context.MODE_PRIVATE).edit()
                .putString("books.invalid", "127.0.0.1").commit();
        // Replacing only the host keeps the server's port. useBaseUrl also rebuilds the client, so
        // the new host takes effect.
        DataTestSupport.useBaseUrl(server.baseUrl().replace("127.0.0.1", "books.invalid"));

        // Getting the book's name back proves the request reached the local server through the
        // cached address.
        assertEquals("青云志", await(RepositoryProvider.getRepository(app()).getBook(10001)).get(0).name);
    }

    @Test
    public void anAddressTheHttpDnsGaveEarlierIsAskedForAgain() throws Exception {
        ApiStubServer server = DataTestSupport.startServer();
        // an HTTP DNS server that now places books.invalid on 127.0.0.1, where the API is
        HttpServer dns = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dns.createContext("/d", exchange -> {
            byte[] body = "127.0.0.1".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        dns.start();
        // Points the app's DNS lookup at the local server. The property is cleared in finally so
        // later tests do not see it.
        System.setProperty("app.dns.server", "127.0.0.1:" + dns.getAddress().getPort());
        try {
            // its answer of an hour ago, before the host moved: nothing listens there
            SharedPreferences cache = app().getSharedPreferences(DnsCache.DNS_CACHE, Context.MODE_PRIVATE);
            cache.edit().putString("books.invalid", "127.0.0.2").commit();
            DataTestSupport.useBaseUrl(server.baseUrl().replace("127.0.0.1", "books.invalid"));

            awaitTerminal(RepositoryProvider.getRepository(app()).getBook(10001)).assertNotComplete();
            // The failed attempt should trigger a new lookup. waitFor runs the looper until the
            // cache holds the local DNS server's answer.
            waitFor("the new address", () -> "127.0.0.1".equals(cache.getString("books.invalid", "")));

            assertEquals("青云志", await(RepositoryProvider.getRepository(app()).getBook(10001)).get(0).name);
        } finally {
            System.clearProperty("app.dns.server");
            dns.stop(0);
        }
    }
}
