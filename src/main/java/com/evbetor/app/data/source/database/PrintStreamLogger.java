package com.evbetor.app.data.source.database;

import java.io.PrintStream;

/**
 * SqlBrite logger that prints each log line to the given stream.
 */
final class PrintStreamLogger implements com.squareup.sqlbrite2.d.b {
    private final PrintStream stream;

    private PrintStreamLogger(PrintStream stream) {
        this.stream = stream;
    }

    static com.squareup.sqlbrite2.d.b create(PrintStream stream) {
        return new PrintStreamLogger(stream);
    }

    @Override
    public void a(String s) {
        stream.println(s);
    }
}
