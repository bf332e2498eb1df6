/*
 * Section list adapter for cost records. Rows are either month headers or records, both as
 * CostDetailEntity, and the library decides which bind hook each row gets. Header rows show the
 * header text. Record rows show coin and premium with unit strings, the chapter title, and the
 * time without its first five characters.
 */
package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.PaymentCostDetail;

import java.util.ArrayList;

@Deprecated
class CostDetailAdapter extends BaseSectionQuickAdapter {
    CostDetailAdapter() {
        // The first layout is for record rows and the second for header rows. The list starts
        // empty and is filled through addData.
        super(R.layout.item_payment_cost_detail, R.layout.payment_section, new ArrayList<>());
    }

    static class CostDetailEntity extends SectionEntity<PaymentCostDetail> {
        /**
         * A record row wraps one PaymentCostDetail, which the fragment's load-more reads back
         * through t.
         */
        public CostDetailEntity(PaymentCostDetail o) {
            super(o);
        }

        public CostDetailEntity(String header) {
            // A header row has only its text and no record.
            super(true, header);
        }
    }

    protected void bindHeader(BaseViewHolder helper, CostDetailEntity item) {
        // The header layout's root view is used directly as a TextView, so that layout must be a
        // single TextView.
        TextView text = (TextView) helper.convertView;
        text.setText(item.header);
    }

    protected void bindItem(BaseViewHolder helper, CostDetailEntity item) {
        PaymentCostDetail payment = item.t;
        Context context = helper.convertView.getContext();
        // Coin and premium are joined with their unit strings by string concatenation.
        helper.setText(R.id.item_payment_detail_coin, payment.coin + context.getString(R.string.coin_unit))
                .setText(R.id.item_payment_detail_premium, payment.premium + context.getString(R.string.premium_unit))
                .setText(R.id.item_payment_detail_name, payment.chapterTitle)
                .setText(R.id.item_payment_detail_time, payment.time.substring(5));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every entry in the adapter must be a CostDetailEntity, or these casts fail.
        bindItem(helper, (CostDetailEntity)item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (CostDetailEntity)item);
    }
}
