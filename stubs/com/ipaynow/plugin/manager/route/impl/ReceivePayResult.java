// Stand-in for the iPayNow plugin SDK (com.ipaynow.plugin): receives a payment's result.
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
  void onIpaynowTransResult(ResponseParams responseParams);
}
