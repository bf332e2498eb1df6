/*
 * Adapts a PrintStream to OkHttp's logging interface, writing each message as its own line;
 * ApiClient passes System.out.
 */
package com.evbetor.app.data.source.remote;

import java.io.PrintStream;

import okhttp3.logging.HttpLoggingInterceptor;

final class PrintStreamLogger implements HttpLoggingInterceptor.Logger {

  private final PrintStream stream;

  private PrintStreamLogger(PrintStream stream) {
    this.stream = stream;
  }

  static HttpLoggingInterceptor.Logger create(PrintStream stream) {
    return new PrintStreamLogger(stream);
  }

  @Override
  public void log(String s) {
    stream.println(s);
  }
}
