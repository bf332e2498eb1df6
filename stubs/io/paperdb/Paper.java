/*
 * Stand-in for paperdb (io.paperdb.Paper), which no registry serves: a named Book keeps each key
 * as a file in a folder of that name under the app's files dir.
 */
package io.paperdb;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class Paper {

    static final String DEFAULT_DB_NAME = "io.paperdb";

    private static Context context;

    private static final ConcurrentHashMap<String, Book> books = new ConcurrentHashMap<>();

    public static void init(Context context) {
        Paper.context = context.getApplicationContext();
        books.clear();
    }

    public static Book book() {
        return book(DEFAULT_DB_NAME);
    }

    public static Book book(String name) {
        if (context == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        if (name.equals("")) {
            throw new IllegalArgumentException("name must not be empty");
        }
        return books.computeIfAbsent(name, n -> new Book(new File(context.getFilesDir(), n)));
    }
}
