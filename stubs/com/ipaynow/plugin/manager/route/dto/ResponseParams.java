// Stand-in for the iPayNow plugin SDK (com.ipaynow.plugin): the result of a payment, respCode
// "00" paid, "01" failed, "02" cancelled by the user.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
  public String respCode;
  public String errorCode;
  public String respMsg;
}
