/*
 * List adapter that binds Coupon items into the item_coupon_invalid row: name, expiry text, sized
 * value and statusDesc.
 */
package com.evbetor.app.ui.coupon;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.util.StringUtils;

import java.util.ArrayList;

public class InvalidCouponAdapter extends BaseQuickAdapter {
  InvalidCouponAdapter() {
    super(R.layout.item_coupon_invalid, new ArrayList());
  }

  /**
   * With L from leadingDigitsLength, the first L chars get 40dp minus 4dp per char and the rest
   * get 12dp. L = 3 gives 28dp and L = 7 gives exactly 12dp; from L = 8 the result drops below 12
   * and is raised to 12dp.
   */
  private Spannable buildPriceSpan(String str) {
    Spannable spannableString = new SpannableString(str);
    int leadingDigitsLength = StringUtils.leadingDigitsLength(spannableString.toString());
    int i = 40 - (4 * leadingDigitsLength);
    int i2 = i;
    if (i < 12) {
      i2 = 12;
    }
    spannableString.setSpan(new AbsoluteSizeSpan(i2, true), 0, leadingDigitsLength, 18);
    spannableString.setSpan(new AbsoluteSizeSpan(12, true), leadingDigitsLength, spannableString.length(), 18);
    return spannableString;
  }

  protected void bindCoupon(BaseViewHolder baseViewHolder, Coupon coupon) {
    // Splitting on whitespace keeps only the first token of expiredTime, so any time part is
    // dropped. A value starting with whitespace yields an empty first token.
    baseViewHolder.setText(R.id.item_coupon_invalid_name, coupon.couponName).setText(R.id.item_coupon_invalid_time, "有效期至" + coupon.expiredTime.split("\\s+")[0]).setText(R.id.item_coupon_invalid_price, buildPriceSpan(coupon.couponValue)).setText(R.id.item_coupon_invalid_lost_type, coupon.statusDesc);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, Object obj) {
    bindCoupon(baseViewHolder, (Coupon) obj);
  }
}
