/*
 * Wraps a PrintStream as a string consumer that prints each value on its own line. The fragment
 * uses it to send presenter messages to System.out.
 */
package com.evbetor.app.ui.payment.log;

import io.reactivex.functions.Consumer;

import java.io.PrintStream;

final class PrintStreamConsumer implements Consumer<String> {

  private final PrintStream stream;

  private PrintStreamConsumer(PrintStream stream) {
    this.stream = stream;
  }

  static Consumer<String> of(PrintStream stream) {
    return new PrintStreamConsumer(stream);
  }

  @Override public void accept(String s) {
    stream.println(s);
  }
}
