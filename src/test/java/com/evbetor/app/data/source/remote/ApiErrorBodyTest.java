/*
 * Signs in with a wrong password through RemoteDataSource against the local server. It expects an
 * HttpException with status 400, whose JSON body, parsed into Error with the API client's Gson,
 * yields an ApiErrorException with code 10202 and a non-empty message.
 */
package com.evbetor.app.data.source.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.Error;
import com.evbetor.app.exception.ApiErrorException;

import apistub.ApiStubServer;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorBodyTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = DataTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordErrorBodyGivesCodeAndMessage() throws Exception {
        // awaitTerminal is used instead of await, because await would fail on the expected error.
        TestObserver<?> observer = DataTestSupport.awaitTerminal(
                new RemoteDataSource().signIn("13800000001", "wrong-password", "device-1"));

        Throwable thrown = observer.errors().get(0);
        // If the throwable is not an HttpException, the assertion message shows what it was.
        assertTrue(String.valueOf(thrown), thrown instanceof HttpException);
        HttpException http = (HttpException) thrown;
        assertEquals(400, http.code());
        // The client's own Gson applies the same field mapping that the app uses on responses.
        Error error = ApiClient.getInstance().getGson()
                .fromJson(http.response().errorBody().charStream(), Error.class);
        ApiErrorException exception = new ApiErrorException(error, http);
        assertEquals(10202, exception.code());
        assertEquals(error.message, exception.message());
        assertTrue(exception.message().length() > 0);
    }
}
