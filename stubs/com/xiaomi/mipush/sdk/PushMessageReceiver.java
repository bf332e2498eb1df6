// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the receiver the app extends. With no
// push service behind it, nothing arrives from outside; a broadcast to it carrying a message
// (extra "message", with "kind" arrived / clicked, else pass-through) or a command answer (extra
// "command") is handed to the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
  public static final String EXTRA_MESSAGE = "message";
  public static final String EXTRA_COMMAND = "command";
  public static final String EXTRA_KIND = "kind";

  @Override
  public final void onReceive(Context context, Intent intent) {
    String kind = intent.getStringExtra(EXTRA_KIND);
    if (intent.hasExtra(EXTRA_COMMAND)) {
      MiPushCommandMessage command =
          (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
      if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
        onReceiveRegisterResult(context, command);
      }
      onCommandResult(context, command);
    } else if (intent.hasExtra(EXTRA_MESSAGE)) {
      MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
      if ("arrived".equals(kind)) {
        onNotificationMessageArrived(context, message);
      } else if ("clicked".equals(kind)) {
        onNotificationMessageClicked(context, message);
      } else {
        onReceivePassThroughMessage(context, message);
      }
    }
  }

  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
  }

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
  }

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
  }

  public void onReceiveMessage(Context context, MiPushMessage message) {
  }

  public void onCommandResult(Context context, MiPushCommandMessage message) {
  }

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
  }
}
