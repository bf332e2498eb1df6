package com.evbetor.app;

/** What the Gradle build would generate for this app; only the fields the code reads. */
public final class BuildConfig {
  /** The application id: the FileProvider authority is {@code APPLICATION_ID + ".provider"}. */
  public static final String APPLICATION_ID = "com.yanqingba.app";
}
