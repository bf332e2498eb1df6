// Stand-in for the iPayNow plugin SDK (com.ipaynow.plugin): the result of a payment, respCode
// "00" paid, "01" not paid (respMsg tells why).
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
  public String respCode;
  public String errorCode;
  public String respMsg;
}
