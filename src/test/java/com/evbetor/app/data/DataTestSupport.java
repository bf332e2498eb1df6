/*
 * Prepares data-layer tests under Robolectric. startServer launches the local API server, points
 * the app.api.url system property at it, and initialises Paper and AppConfig for the test
 * application. useBaseUrl clears the static singletons of the API client, repository provider and
 * repository by reflection, so the next access rebuilds them from the new URL. await and
 * awaitTerminal subscribe a TestObserver, then alternate between draining the main looper and
 * waiting briefly, so streams that deliver on the main thread can finish.
 */
package com.evbetor.app.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evbetor.app.common.config.AppConfig;

import apistub.ApiStubServer;
import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Starts the API stand-in, points the app's base-URL setting at it and forgets the singletons. */
public final class DataTestSupport {

    private DataTestSupport() {
    }

    public static ApiStubServer startServer() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        useBaseUrl(server.baseUrl());
        Paper.init(app());
        AppConfig.init(app());
        return server;
    }

    /** Sets the app's base-URL setting and forgets the singletons built from it. */
    public static void useBaseUrl(String baseUrl) throws Exception {
        // Set before the singletons are cleared, so anything rebuilt afterwards reads the new URL.
        System.setProperty("app.api.url", baseUrl);
        reset("com.evbetor.app.data.source.remote.ApiClient", "instance");
        reset("com.evbetor.app.data.RepositoryProvider", "repository");
        reset("com.evbetor.app.data.source.DefaultBookRepository", "instance");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the stream, letting the main looper work, until it ends; fails on an error. */
    public static <T> List<T> await(Observable<T> source) throws InterruptedException {
        TestObserver<T> observer = awaitTerminal(source);
        observer.assertNoErrors();
        return observer.values();
    }

    public static <T> TestObserver<T> awaitTerminal(Observable<T> source) throws InterruptedException {
        TestObserver<T> observer = source.test();
        // The loop gives up after 15 s without failing. A caller of await then gets whatever
        // values arrived, unless an error was recorded.
        long end = System.currentTimeMillis() + 15000;
        while (!observer.isTerminated() && System.currentTimeMillis() < end) {
            // Idling runs queued main-thread deliveries. The 20 ms wait in between gives
            // background threads time to emit.
            shadowOf(Looper.getMainLooper()).idle();
            observer.awaitTerminalEvent(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return observer;
    }

    private static void reset(String className, String field) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null target sets the static field.
        f.set(null, null);
    }
}
