/*
 * Binds the fragment's annotated fields to views in the inflated layout and wires three click
 * handlers, each through a DebouncingOnClickListener that forwards to the fragment's method. Each
 * Utils.findRequired call throws with its description if the id is missing or the view has the
 * wrong type. unbind undoes this by nulling the fields and removing the listeners; a second call
 * throws IllegalStateException.
 */
package com.evbetor.app.ui.authorization;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.CountDownChronometer;

public class AuthorizationFragment_ViewBinding implements Unbinder {
  private AuthorizationFragment target;

  /**
   * The clickable views are kept so unbind can still remove their listeners after the target's
   * fields are nulled.
   */
  private View passwordToggleView;

  private View submitView;

  private View chronometerView;

  public AuthorizationFragment_ViewBinding(final AuthorizationFragment target, View source) {
    this.target = target;

    View view;
    target.mCode = Utils.findRequiredViewAsType(source, R.id.authorization_code, "field 'mCode'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.authorization_nickname, "field 'mNickname'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.authorization_password, "field 'mPassword'", EditText.class);
    target.mPasswordArea = Utils.findRequiredView(source, R.id.authorization_password_area, "field 'mPasswordArea'");
    // The toggle serves as both a field and a click target, so it is looked up once, cast for the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.authorization_password_toggle, "field 'mPasswordToggle' and method 'onPasswordToggle'");
    target.mPasswordToggle = Utils.castView(view, R.id.authorization_password_toggle, "field 'mPasswordToggle'", ImageView.class);
    passwordToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordToggle(v);
      }
    });
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.authorization_phone, "field 'mPhone'", EditText.class);
    target.mRegisterArea = Utils.findRequiredView(source, R.id.authorization_register_area, "field 'mRegisterArea'");
    view = Utils.findRequiredView(source, R.id.countDownChronometer, "field 'mChronometer' and method 'onChronometer'");
    target.mChronometer = Utils.castView(view, R.id.countDownChronometer, "field 'mChronometer'", CountDownChronometer.class);
    chronometerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChronometer(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.authorization_submit, "field 'mSubmit' and method 'onSubmit'");
    target.mSubmit = Utils.castView(view, R.id.authorization_submit, "field 'mSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
    // No listener is set for this view here; its clicks come through the RxView subscription in
    // the fragment.
    target.mGetPassword = Utils.findRequiredView(source, R.id.authorization_get_password, "field 'mGetPassword'");
  }

  @Override
  public void unbind() {
    AuthorizationFragment target = this.target;
    // A null target marks bindings already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCode = null;
    target.mNickname = null;
    target.mPassword = null;
    target.mPasswordArea = null;
    target.mPasswordToggle = null;
    target.mPhone = null;
    target.mRegisterArea = null;
    target.mChronometer = null;
    target.mSubmit = null;
    target.mGetPassword = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    passwordToggleView.setOnClickListener(null);
    passwordToggleView = null;
    chronometerView.setOnClickListener(null);
    chronometerView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
