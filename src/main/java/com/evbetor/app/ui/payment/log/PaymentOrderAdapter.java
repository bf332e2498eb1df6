/*
 * Renders each PaymentOrder as one row: the coin with a plus sign, the fee, the creation time, and
 * a remark built from the premium and the order type.
 */
package com.evbetor.app.ui.payment.log;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.util.ObjectUtils;

import java.util.ArrayList;

public class PaymentOrderAdapter extends BaseQuickAdapter {

  PaymentOrderAdapter() {
    super(R.layout.item_payment_log, new ArrayList<PaymentOrder>());
  }

  protected void bindOrder(BaseViewHolder helper, PaymentOrder item) {
    String type = item.orderType;
    String premium = item.premium;
    // premium must be empty or an integer string, otherwise parseInt throws. Empty or "0" gives an
    // empty remark, while "5" fills the payment_remark format with "5".
    boolean isPremium = !(TextUtils.isEmpty(premium) || Integer.parseInt(premium) == 0);

    helper.setText(R.id.item_payment_coin, "+" + item.coin)
        .setText(R.id.item_payment_cny, item.orderFee)
        .setText(R.id.item_payment_time, item.createTime)
        .setText(R.id.item_payment_remark, isPremium
            ? String.format(helper.convertView.getContext().getString(R.string.payment_remark),
            premium)
            : "");
    // A non-empty premium with order type "2" replaces that remark with a fixed membership text,
    // even when premium is "0".
    if ((!TextUtils.isEmpty(premium)) && ObjectUtils.equals(type, "2")) {
      helper.setText(R.id.item_payment_remark, "购买包年会员");
    }
  }

  @Override protected void convert(BaseViewHolder helper, Object item) {
    // The adapter is raw, so this cast depends on every item added being a PaymentOrder.
    bindOrder(helper, (PaymentOrder) item);
  }
}
