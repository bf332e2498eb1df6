package com.evbetor.app;

import android.support.v4.content.FileProvider;

import com.evernote.android.job.JobManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, each test's application starting as in a new process. Robolectric keeps
 * static fields from one test to the next, so the evernote job library's JobManager would go on
 * scheduling with the first test's application, and FileProvider would keep the first test's
 * folders as its roots; both are let go (the JobManager through its own destroy) before the next
 * application is created.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The sandbox's copy of the class, the one the test's application uses, not the runner's
        // own.
        Class<?> manager = sandbox.bootstrappedClass(JobManager.class);
        Field instance = manager.getDeclaredField("instance");
        instance.setAccessible(true);
        // Before the first test the instance is still null.
        if (instance.get(null) != null) {
            Method destroy = manager.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            // The library's own destroy runs its teardown instead of only clearing the field.
            destroy.invoke(instance.get(null));
        }
        Field roots = sandbox.bootstrappedClass(FileProvider.class).getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Cleared before super.beforeTest, which creates the next application.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
