// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.WXAPIFactory). No WeChat app
// behind it: a request is answered as if the user cancelled it in WeChat (ERR_USER_CANCEL, no
// sign-in code, nothing paid), delivered the way WeChat delivers answers, by starting the app's
// declared ".wxapi.WXEntryActivity" (".wxapi.WXPayEntryActivity" for payments), whose
// handleIntent call hands the answer to its handler. Without such an activity sendReq fails.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
  private static final String EXTRA_TYPE = "_wxapi_command_type";
  private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
  private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
  private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

  private WXAPIFactory() {
  }

  public static IWXAPI createWXAPI(Context context, String appId) {
    return new Api(context.getApplicationContext() != null
        ? context.getApplicationContext() : context, appId);
  }

  private static final class Api implements IWXAPI {
    private final Context context;
    private String appId;

    Api(Context context, String appId) {
      this.context = context;
      this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
      this.appId = appId;
      return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
      if (req == null || !req.checkArgs()) {
        return false;
      }
      String entry = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX
          ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
      String activity = findActivity(entry);
      if (activity == null) {
        return false;
      }
      Intent answer = new Intent()
          .setComponent(new ComponentName(context.getPackageName(), activity))
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .putExtra(EXTRA_TYPE, req.getType())
          .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
          .putExtra(EXTRA_TRANSACTION, req.transaction);
      if (req instanceof SendAuth.Req) {
        answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
      }
      context.startActivity(answer);
      return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
      if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
        return false;
      }
      int type = intent.getIntExtra(EXTRA_TYPE, 0);
      BaseResp resp;
      // Only sign-in and payment answers are rebuilt here, and any other command type is refused.
      // The WeChat SDK also handles its other commands, such as sharing.
      if (type == ConstantsAPI.COMMAND_SENDAUTH) {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.state = intent.getStringExtra(EXTRA_STATE);
        resp = auth;
      } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
        resp = new PayResp();
      } else {
        return false;
      }
      resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
      resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
      handler.onResp(resp);
      return true;
    }

    private String findActivity(String suffix) {
      try {
        PackageInfo info = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        if (info.activities != null) {
          for (ActivityInfo activity : info.activities) {
            if (activity.name.endsWith(suffix)) {
              return activity.name;
            }
          }
        }
      } catch (PackageManager.NameNotFoundException ignored) {
        // not installed as a package: nothing to answer to
      }
      return null;
    }
  }
}
