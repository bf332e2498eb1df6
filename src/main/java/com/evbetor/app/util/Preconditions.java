package com.evbetor.app.util;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public final class Preconditions {

  /**
   * Ensures that an object reference passed as a parameter to the calling
   * method is not null.
   */
  public static <T> T requireNonNull(T reference, String errorMessage) {
    // Returns the reference so the check can be used inline in assignments.
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }

  public static void checkArgument(boolean b, String errorMessage) {
    if (!b) {
      throw new IllegalArgumentException(errorMessage);
    }
  }
}
