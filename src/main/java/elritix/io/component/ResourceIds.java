/*
 * Holds integer resource ids as constants: two drawable ids that the graphic drawables decode, and
 * styleable arrays of attribute ids, each with index constants that pick one entry from it. An
 * attribute is found by pairing an array with its index constant, as in Array[Array_name], so the
 * arrays and their index constants must change together.
 */
package elritix.io.component;

public final class ResourceIds {
  /**
   * Drawable ids decoded with BitmapFactory.decodeResource: ic_update_tint by BadgedBitmapDrawable
   * for its badge, vl_book_depth by ReflectedBitmapDrawable for its depth strip.
   */
  public static final class DrawableRes {
    public static final int ic_update_tint = 2131165455;

    public static final int vl_book_depth = 2131165547;
  }

  /**
   * Each int below indexes the int[] of the same prefix. For example,
   * ArcEdgeLayout_elritix_arc_height = 2 selects the third id in ArcEdgeLayout. Reordering an array
   * means renumbering its indices.
   */
  public static final class Styleable {
    public static final int ArcEdgeLayout_elritix_arc_color = 0x00000000;

    public static final int ArcEdgeLayout_elritix_arc_direction = 0x00000001;

    public static final int ArcEdgeLayout_elritix_arc_height = 0x00000002;

    public static final int AspectRatioLayout_ARL_aspect_ratio = 0x00000000;

    public static final int BannerView_elritix_indicator_color_default = 0x00000000;

    public static final int BannerView_elritix_indicator_color_selected = 0x00000001;

    public static final int BannerView_elritix_indicator_size = 0x00000002;

    public static final int BannerView_elritix_ratio = 0x00000003;

    /**
     * Written in decimal where the others use hex, but the values are the same: 0 to 3 into the
     * four-entry ExpandableLayout array.
     */
    public static final int ExpandableLayout_collapseHeight = 0;

    public static final int ExpandableLayout_collapseHintText = 1;

    public static final int ExpandableLayout_collapseHintTextColor = 2;

    public static final int ExpandableLayout_collapseHintTextSize = 3;

    /**
     * These run opposite to the order they are listed in: maxLines = 3 picks the last entry of
     * ExpandableTextView and textSize = 0 picks the first. Check each index against the array, not
     * against the constants next to it.
     */
    public static final int ExpandableTextView_android_maxLines = 3;

    public static final int ExpandableTextView_android_text = 2;

    public static final int ExpandableTextView_android_textColor = 1;

    public static final int ExpandableTextView_android_textSize = 0;

    public static final int FastScroller_fastScrollBarColor = 0x00000000;

    public static final int FastScroller_fastScrollBarWidth = 0x00000001;

    public static final int FlowLayout_horizontal_spacing = 0x00000000;

    public static final int FlowLayout_vertical_spacing = 0x00000001;

    public static final int GradientTextView_GT_endColor = 0x00000000;

    public static final int GradientTextView_GT_startColor = 0x00000001;

    public static final int GridFlowLayout_span_count = 0x00000000;

    /**
     * Three entries, read by ArcEdgeLayout_elritix_arc_color (0), _direction (1) and _height (2).
     */
    public static final int[] ArcEdgeLayout = new int[] {
        0x7f0301dc,
        0x7f0301dd,
        0x7f0301de
    };

    public static final int[] AspectRatioLayout = new int[] {
        0x7f030000
    };

    public static final int[] BannerView = new int[] {
        0x7f0301df,
        0x7f0301e0,
        0x7f0301e1,
        0x7f0301e2
    };

    public static final int[] ExpandableLayout = new int[] {
        0x7f030077,
        0x7f030078,
        0x7f030079,
        0x7f03007a
    };

    /**
     * The order of these entries fixes what the ExpandableTextView_* indices read. Swapping two
     * entries silently swaps the attributes that textSize, textColor, text and maxLines return.
     */
    public static final int[] ExpandableTextView = new int[] {
        0x01010095,
        0x01010098,
        0x0101014f,
        0x01010153
    };

    public static final int[] FastScroller = new int[] {
        0x7f0300c3,
        0x7f0300c4
    };

    public static final int[] FlowLayout = new int[] {
        0x7f0300df,
        0x7f0301e3
    };

    public static final int[] GradientTextView = new int[] {
        0x7f030001,
        0x7f030002
    };

    public static final int[] GridFlowLayout = new int[] {
        0x7f030178
    };
  }
}
