package androidx.coordinatorlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static final int coordinatorLayoutStyle = 0x7f040139;

    /**
     *  A reference to a CoordinatorLayout.Behavior class used by a child view of
     * CoordinatorLayout.
     * 
     * <p>All views using a Behavior should provide the Behavior implementation class name using
     * this attribute.</p>
     */
    public static final int layout_behavior = 0x7f04025e;

    public static final int layout_keyline = 0x7f04029a;

    /**
     * <p>A reference to a descendant view to bind this
     * view's x/y coordinates to.</p>
     * <p>Must be a descendant of this view's parent. The bound view may be
     * otherwise unrelated to this view.</p>
     */
    public static final int layout_anchor = 0x7f04025c;

    /**
     * <p>Describes how a descendant view should be positioned relative to
     * its associated anchor. Expects a bitmask of gravity values.</p>
     * <p>Values set here will be considered in addition to
     * the base value set on the layout_gravity attribute.</p>
     */
    public static final int layout_anchorGravity = 0x7f04025d;

    public static final int keylines = 0x7f040251;

    public static final int statusBarBackground = 0x7f0403cd;

    /**
     * <p>Specifies child views that should be dodged if a Snackbar or similar transient UI element
     * is shown. Elements with this attribute may also specify a margin to
     * maintain above the shown element.</p>
     */
    public static final int layout_dodgeInsetEdges = 0x7f04028f;

    /**
     * <p>Describes an inset region to be avoided by child views when no specific
     * layout_anchor relationship has been specified. WindowInsets will not be
     * avoided by this setting; for that, use fitsSystemWindows.</p>
     */
    public static final int layout_insetEdge = 0x7f040299;

    private attr() {}
  }
  public static final class id {
    /**
     * <p>Standard top edge of a view. Corresponds to {@see Gravity#TOP}.</p>
     */
    public static final int top = 0x7f0a0216;

    /**
     * <p>The left edge of a window. Corresponds to {@see Gravity#LEFT}.</p>
     */
    public static final int left = 0x7f0a011d;

    /**
     * Standard bottom edge of a view.
     * Corresponds to {@see Gravity#BOTTOM}
     */
    public static final int bottom = 0x7f0a0062;

    /**
     * <p>Standard start edge of a view. Corresponds to {@see Gravity#START}.</p>
     */
    public static final int start = 0x7f0a01e1;

    /**
     * Standard end edge of a view.
     * Corresponds to {@see Gravity#END}
     */
    public static final int end = 0x7f0a00d4;

    /**
     * <p>The right edge of a window. Corresponds to {@see Gravity#RIGHT}.</p>
     */
    public static final int right = 0x7f0a01a2;

    /**
     * No inset. Corresponds to {@see Gravity#NO_GRAVITY}
     */
    public static final int none = 0x7f0a0172;

    private id() {}
  }
  public static final class style {
    /**
     * Style used for a basic CoordinatorLayout.
     */
    public static final int Widget_Support_CoordinatorLayout = 0x7f120459;

    private style() {}
  }
  public static final class styleable {
    public static final int[] CoordinatorLayout = { 0x7f040251, 0x7f0403cd};

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    public static final int[] CoordinatorLayout_Layout = { 0x010100b3, 0x7f04025c, 0x7f04025d, 0x7f04025e,
        0x7f04028f, 0x7f040299, 0x7f04029a};

    /**
     * This symbol is the offset where the
     * {@link android.R.attr#layout_gravity android:layout_gravity}
     * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
     */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    /**
     * <p>Defines how a view should be anchored relative to another view,
     * assuming an anchor view is specified.</p>
     */
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    /**
     * <p>A reference to a CoordinatorLayout.Behavior class used by a child view of
     * CoordinatorLayout.</p>
     * <p>All views using a Behavior should provide the Behavior implementation class name using
     * this attribute.</p>
     */
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    private styleable() {}
  }
}
