/*
 * List adapter that binds Coupon items into the item_coupon_valid row: a background chosen by
 * bgColor, the name, the expiry text and a value whose leading part is enlarged.
 */
package com.evbetor.app.ui.coupon;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.util.ObjectUtils;
import com.evbetor.app.util.StringUtils;

import java.util.ArrayList;

public class ValidCouponAdapter extends BaseQuickAdapter {
  ValidCouponAdapter() {
    super(R.layout.item_coupon_valid, new ArrayList());
  }

  /**
   * Same sizing as InvalidCouponAdapter: 40dp minus 4dp per leading char, floored at 12dp. For
   * example, L = 2 gives 32dp, and the rest of the string always gets 12dp.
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
    // Only a bgColor equal to "money" picks the green background; every other value falls through
    // to red.
    baseViewHolder.setBackgroundRes(R.id.item_coupon_valid , ObjectUtils.equals(coupon.bgColor, "money") ? R.drawable.img_coupon_bg_green : R.drawable.img_coupon_bg_red);
    // Only the first whitespace-separated token of expiredTime is shown after the prefix.
    baseViewHolder.setText(R.id.item_coupon_valid_name, coupon.couponName).setText(R.id.item_coupon_valid_time, "有效期至" + coupon.expiredTime.split("\\s+")[0]).setText(R.id.item_coupon_valid_price, buildPriceSpan(coupon.couponValue));
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, Object obj) {
    bindCoupon(baseViewHolder, (Coupon) obj);
  }
}
