/*
 * Callbacks SocialSignInPresenter uses to report a finished social login or its failure message.
 */
package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.pojo.User;

interface SocialSignInView {
  void onLoginSuccess(User user);
  void showError(String message);
}
