package h2smoke;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import elritix.io.component.graphic.GlideRequests;
import elritix.io.component.graphic.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class H2SmokeTest {

  static class Sub extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    final String prefix; final int n; final LayoutHelper helper;
    Sub(String p, int n, LayoutHelper h) { prefix = p; this.n = n; helper = h; }
    @Override public LayoutHelper onCreateLayoutHelper() { return helper; }
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      TextView t = new TextView(parent.getContext());
      t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
      return new RecyclerView.ViewHolder(t) {};
    }
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((TextView) holder.itemView).setText(prefix + position);
    }
    @Override public int getItemCount() { return n; }
  }

  @Test
  public void smoke() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    GlideRequests requests = ImageLoader.with(activity);
    assertNotNull(requests);
    ImageView iv = new ImageView(activity);
    requests.load("file:///nonexistent.png").into(iv);

    RecyclerView rv = new RecyclerView(activity);
    activity.setContentView(rv, new FrameLayout.LayoutParams(480, 800));
    VirtualLayoutManager lm = new VirtualLayoutManager(activity);
    rv.setLayoutManager(lm);
    DelegateAdapter da = new DelegateAdapter(lm, false);
    rv.setAdapter(da);
    GridLayoutHelper grid = new GridLayoutHelper(3);
    grid.setPaddingLeft(10); grid.setPaddingRight(10); grid.setVGap(5);
    da.setAdapters(Arrays.<DelegateAdapter.Adapter>asList(new Sub("h", 1, new SingleLayoutHelper()), new Sub("g", 5, grid)));
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 480, 800);
    ShadowLooper.idleMainLooper();
    assertEquals(6, da.getItemCount());
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < rv.getChildCount(); i++) {
      View c = rv.getChildAt(i);
      sb.append(((TextView) c).getText()).append('@').append(c.getLeft()).append(',').append(c.getTop()).append('w').append(c.getWidth()).append(' ');
    }
    System.out.println("VLAYOUT " + sb);
    assertEquals("h0", ((TextView) rv.getChildAt(0)).getText().toString());

    // BRVAH
    RecyclerView list = new RecyclerView(activity);
    activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
    list.setLayoutManager(new LinearLayoutManager(activity));
    final List<String> clicked = new ArrayList<>();
    final int[] loads = {0};
    BaseQuickAdapter<String, BaseViewHolder> qa = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, new ArrayList<String>()) {
      @Override protected void convert(BaseViewHolder helper, String item) { helper.setText(android.R.id.text1, item); }
    };
    qa.bindToRecyclerView(list);
    qa.setOnLoadMoreListener(() -> loads[0]++, list);
    List<String> data = new ArrayList<>();
    for (int i = 0; i < 30; i++) data.add("item" + i);
    qa.setNewData(data);
    list.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) { clicked.add((String) adapter.getItem(position)); }
    });
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    ShadowLooper.idleMainLooper();
    assertEquals(31, qa.getItemCount());
    View second = list.getChildAt(1);
    float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
    assertEquals(Arrays.asList("item1"), clicked);
    list.scrollToPosition(30);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    ShadowLooper.idleMainLooper();
    StringBuilder sb2 = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) sb2.append(list.getChildAdapterPosition(list.getChildAt(i))).append(' ');
    System.out.println("AFTER " + sb2 + " loading=" + qa.isLoading());
    System.out.println("LOADS " + loads[0]);
    assertEquals(1, loads[0]);
  }
}
