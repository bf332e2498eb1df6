/*
 * Adapts a PrintStream to SqlBrite's Logger by printing each message as one line; LocalDataSource
 * passes System.out but keeps logging off.
 */
package com.evbetor.app.data.source.database;

import java.io.PrintStream;

final class PrintStreamLogger implements com.squareup.sqlbrite2.SqlBrite.Logger {
    private final PrintStream stream;

    private PrintStreamLogger(PrintStream stream) {
        this.stream = stream;
    }

    static com.squareup.sqlbrite2.SqlBrite.Logger create(PrintStream stream) {
        return new PrintStreamLogger(stream);
    }

    @Override
    public void log(String s) {
        stream.println(s);
    }
}
