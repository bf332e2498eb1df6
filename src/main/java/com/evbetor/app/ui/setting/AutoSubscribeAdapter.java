package com.evbetor.app.ui.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

/**
 * Lists books with a switch for each; switch changes are reported through the listener by book id.
 */
public class AutoSubscribeAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

  private OnSubscribeChangeListener listener;

  public AutoSubscribeAdapter(List<Book> data) {
    super(R.layout.auto_subscribe_item, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, Book item) {
    // The listener is set again on every bind, and before the checked state, so a recycled row
    // reports the id of the book it now shows, for that state change too.
    helper.setOnCheckedChangeListener(R.id.auto_subscribe_switch, (v, isChecked) -> {
      // With no listener set, switch changes are dropped.
      if (null != listener) {
        listener.onSubscribeChanged(item.id, isChecked);
      }
    });
    helper.setText(R.id.auto_subscribe_name, item.name)
        .setChecked(R.id.auto_subscribe_switch, item.autoSubscribe);
  }

  @Override
  public long getItemId(int position) {
    // Uses the book id as the stable item id.
    return mData.get(position).id;
  }

  public void setOnSubscribeChangeListener(OnSubscribeChangeListener onSubscribeChangeListener) {
    this.listener = onSubscribeChangeListener;
  }

  public interface OnSubscribeChangeListener {

    void onSubscribeChanged(int bookId, boolean subscribe);
  }
}
