/*
 * Exercises the repository from RepositoryProvider against the local API server. It covers phone
 * login followed by an authorised call, a soft delete followed by a shelf sync, chapter caching
 * that survives the server stopping, comment posting, and a token refresh after an unauthorised
 * call. Each test gets a fresh server and job manager. The repository is fetched lazily, so a test
 * can seed local storage before it is built.
 */
package com.evbetor.app.data.source;

import static com.evbetor.app.data.DataTestSupport.app;
import static com.evbetor.app.data.DataTestSupport.await;
import static com.evbetor.app.data.DataTestSupport.awaitTerminal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.job.AppJobCreator;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.database.LocalDataSource;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evernote.android.job.JobManager;

import apistub.ApiStubServer;
import io.paperdb.Paper;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultBookRepositoryTest {

    private ApiStubServer server;
    private AppRepository repository;

    @Before
    public void setUp() throws Exception {
        server = DataTestSupport.startServer();
        // Registers the app's job creator, so jobs scheduled during a test, such as the shelf sync
        // after login, can be built.
        JobManager.create(app()).addJobCreator(new AppJobCreator());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Built on first use, so unauthorizedCallRefreshesTheToken can save a user's authorization and
     * login id before the repository reads them.
     */
    private AppRepository repository() {
        if (repository == null) {
            repository = RepositoryProvider.getRepository(app());
        }
        return repository;
    }

    private User login(String phone, String password) throws Exception {
        // await returns every emitted value. The first one is the logged-in user.
        return await(repository().loginByMobile(phone, password, "device-1")).get(0);
    }

    @Test
    public void loginThenAuthorizedCall() throws Exception {
        assertFalse(repository().isLoggedIn());

        // On the server, this phone and password belong to user 1, who has 100 coins, as the
        // assertions below expect.
        User user = login("13800000001", "123456");

        assertEquals(1, user.id);
        assertTrue(repository().isLoggedIn());
        Surplus surplus = await(repository().getSurplus()).get(0);
        assertEquals(100, surplus.getCoin());
    }

    @Test
    public void shelfAddSoftDeleteAndSync() throws Exception {
        login("13800000001", "123456");
        await(repository().getBook(10002));
        // The deletion is only marked locally. syncBookshelf must send it, so that afterwards the
        // shelf holds book 10001 alone.
        repository().deleteBooks(Collections.singleton(10002));

        // The sync yields its failure, if any. A null value means it succeeded.
        Throwable error = repository().syncBookshelf().blockingGet();

        assertEquals(null, error);
        // take(1) takes the first shelf snapshot, so await can finish without the stream ending by
        // itself.
        List<Book> shelf = await(repository().getBookshelf().take(1)).get(0);
        assertEquals(1, shelf.size());
        assertEquals(10001, shelf.get(0).id);
    }

    @Test
    public void chapterIndexAndContentAreCachedAfterwards() throws Exception {
        List<Chapter> index = await(repository().getChapterList(10001, false)).get(0);
        assertEquals(5, index.size());

        Chapter first = await(repository().getChapterContent(10001, 100101, false, false, 0)).get(0);
        assertTrue(first.content.length() > 0);

        // With the server stopped, the second read can only come from local storage. Equal content
        // therefore proves the chapter was cached.
        server.stop();
        Chapter cached = await(repository().getChapterContent(10001, 100101, false, false, 0)).get(0);
        assertEquals(first.content, cached.content);
        // The chapter index is kept in a Paper book named after the book id, under the key index.
        assertTrue(Paper.book("10001").exist("index"));
    }

    @Test
    public void postedCommentIsListedFirst() throws Exception {
        login("13800000001", "123456");

        await(repository().postComment(1, 10001, 0, "一条新的书评"));

        // toObservable lets the shared await helper drive the non-Observable result of
        // getComments.
        List<Comment> comments = await(repository().getComments(10001, 0, 10).toObservable()).get(0);
        assertEquals("一条新的书评", comments.get(0).content);
    }

    @Test
    public void unauthorizedCallRefreshesTheToken() throws Exception {
        Authorization stale = new Authorization();
        stale.accessToken = "expired-token-2";
        stale.refreshToken = "refresh-token-2";
        // Seeds user 2 with an expired access token and a valid refresh token, as if that user had
        // logged in earlier.
        new LocalDataSource(app()).saveAuthorization(2, stale);
        new AppPreferences(app()).setLoginUserId(2);
        repository();
        long end = System.currentTimeMillis() + 5000;
        // The repository hands the stored token to ApiClient asynchronously, so this polls for up
        // to 5 s. endsWith allows for a prefix in front of the token.
        while (!ApiClient.getInstance().getAuthToken().endsWith("expired-token-2") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        Surplus surplus = await(repository().getSurplus()).get(0);

        // 5 coins is user 2's balance. It arrives only if the 401 caused a token refresh and the
        // call was retried.
        assertEquals(5, surplus.getCoin());
    }
}
