package com.evbetor.thirdparty.qq;

/**
 * Result of the QQ web login, posted on the app's bus by {@link WebLoginFragment}: SUCCESS with
 * the login code, FAILURE with the error the page reported.
 */
public enum QQWebLoginEvent {
  SUCCESS,
  FAILURE;

  private String code;

  public String getCode() {
    return code;
  }

  /**
   * Enum constants are single instances, so the code read back is the one that the last withCode
   * on that constant set.
   */
  QQWebLoginEvent withCode(String code) {
    this.code = code;
    return this;
  }
}
