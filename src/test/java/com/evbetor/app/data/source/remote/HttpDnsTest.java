package com.evbetor.app.data.source.remote;

import static com.evbetor.app.data.DataTestSupport.app;
import static com.evbetor.app.data.DataTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.thirdparty.httpdns.DnsCache;

import apistub.ApiStubServer;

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
        DataTestSupport.useBaseUrl(server.baseUrl().replace("127.0.0.1", "books.invalid"));

        assertEquals("青云志", await(RepositoryProvider.getRepository(app()).getBook(10001)).get(0).name);
    }
}
