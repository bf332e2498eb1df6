/*
 * Creates the shared AppRepository on first use, wiring a DefaultBookRepository to local, remote
 * and preference sources plus AppConfig.identity, then returns that cached instance on every later
 * call.
 */
package com.evbetor.app.data;

import android.content.Context;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.source.DefaultBookRepository;
import com.evbetor.app.data.source.database.LocalDataSource;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.data.source.remote.RemoteDataSource;

public class RepositoryProvider {

    private static AppRepository repository;

    public static AppRepository getRepository(Context context) {
        // The application context is passed in, so the cached repository holds no Activity or
        // Service context.
        if (repository == null)
            repository = DefaultBookRepository.getInstance(
                    new LocalDataSource(context.getApplicationContext()),
                    new RemoteDataSource(),
                    new AppPreferences(context.getApplicationContext()),
                    AppConfig.identity);
        return repository;
    }

}
