/*
 * Horizontal adapter view that only creates children covering the visible width. Touches reach
 * onDown and onFling through the gesture listener; a fling drives a Scroller, and each onLayout
 * reads its offset into nextX, clamps it to 0..maxX, then drops, adds and places children by the
 * shift currentX - nextX. Children leaving either edge go to recycledViews and return to the
 * adapter as convert views.
 */
package cn.drarito.mobile.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滚动的列表: 子项从左到右排列, 可拖动和快速滑动, 移出屏幕的子项被回收复用
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter listAdapter;
    /** 数据已改变, 下次布局时重新生成子项 */
    boolean dataChanged = false;
    /** 当前子项与数据一致 */
    boolean dataValid = false;
    /** 最左边子项在适配器中的位置 */
    int firstItemPosition = -1;
    /**
     * With firstItemPosition it maps child index i to adapter position firstItemPosition + i; both
     * are -1 when there are no children.
     */
    private int lastItemPosition = -1;
    /** 下次布局要滚动到的位置 */
    int nextX;
    private int currentX;
    /**
     * Largest allowed scroll offset; Integer.MAX_VALUE until the last adapter item has been laid
     * out.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child measured from the left padding, kept in step as children are
     * removed, added and shifted.
     */
    private int displayOffset;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Height spec from the last onMeasure, reused to measure children during layout, so measuring
     * must precede the first layout.
     */
    private int heightMeasureSpec;
    /** 按下时正在快速滑动, 本次触摸不再当作点击 */
    boolean blockTouchAction = false;
    OnClickListener clickListener;
    GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * Children removed from either edge, handed out again first in, first out by fillList.
     */
    private final Queue<View> recycledViews = new LinkedList<View>();
    private final Rect hitRect = new Rect();
    private View pressedChild;
    private ScrollState currentScrollState = ScrollState.SCROLL_STATE_IDLE;
    private ScrollStateListener scrollStateListener;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver(this);
    private final Runnable layoutRequest = new LayoutRequestRunnable(this);

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
        setOnTouchListener(new HorizontalTouchListener(this));
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detach from the old adapter first so its data changes no longer reach this view.
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(dataObserver);
        }
        listAdapter = adapter;
        if (listAdapter != null) {
            listAdapter.registerDataSetObserver(dataObserver);
        }
        // Children and scroll state from the old adapter mean nothing for the new one, so
        // everything is reset.
        clear();
        dataValid = listAdapter != null;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // With selectedPosition 7 and firstItemPosition 5 this returns child 2; a position off
        // screen gives null.
        int index = selectedPosition - firstItemPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    void setCurrentScrollState(ScrollState state) {
        if (currentScrollState != state && scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
        currentScrollState = state;
    }

    /** 拖动时不让外层的列表拦截触摸事件 */
    void setTouchScrolling(boolean scrolling) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(scrolling);
        }
    }

    /** 拖动到两端时的回弹效果, 这里不画 */
    void handleScrollDelta(int delta) {
    }

    /** 取消按下的子项 */
    void reset() {
        clearPressedChild();
    }

    /** 清空子项, 回到起始位置 */
    void clear() {
        recycledViews.clear();
        removeAllViewsInLayout();
        firstItemPosition = -1;
        lastItemPosition = -1;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
    }

    void clearPressedChild() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
            refreshDrawableState();
            pressedChild = null;
        }
    }

    int getChildIndex(int x, int y) {
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).getHitRect(hitRect);
            // Hit rects are in this view's coordinates, like the event's x and y; the first child
            // containing the point wins, -1 if none.
            if (hitRect.contains(x, y)) {
                return index;
            }
        }
        return -1;
    }

    boolean onDown(MotionEvent e) {
        // A touch landing while a fling runs only stops it and sets blockTouchAction, so that
        // touch is not taken as a tap on a child.
        blockTouchAction = !scroller.isFinished();
        scroller.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        clearPressedChild();
        if (!blockTouchAction) {
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                pressedChild = getChildAt(index);
                pressedChild.setPressed(true);
                refreshDrawableState();
            }
        }
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because swiping left gives a negative velocityX but must raise the
        // offset; the fling is bounded to 0..maxX.
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scroller.isFinished()) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                clearPressedChild();
            }
            setTouchScrolling(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // 按下状态只给被按的子项, 不传给全部子项
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listAdapter == null) {
            return;
        }
        invalidate();

        // After a data change every child is rebuilt, but nextX keeps the old offset so the list
        // reopens where it was.
        if (dataChanged) {
            int oldX = currentX;
            clear();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
            setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        } else if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
            setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        }

        // dx is how far children move right: going from currentX 0 to nextX 150 gives dx = -150,
        // shifting everything 150 pixels left.
        int dx = currentX - nextX;
        // Removal comes first so freed views sit in recycledViews when fillList asks the adapter
        // for new ones.
        removeNonVisibleChildren(dx);
        fillList(dx);
        positionChildren(dx);
        currentX = nextX;
        dataValid = true;

        // A newly known maxX may be below nextX, so layout runs again to clamp; recursion ends
        // once maxX stops changing.
        if (determineMaxX()) {
            onLayout(changed, left, top, right, bottom);
            return;
        }
        if (scroller.isFinished()) {
            if (currentScrollState == ScrollState.SCROLL_STATE_FLING) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
        } else {
            // While the scroller has offsets left, another pass is posted so the fling keeps
            // moving.
            post(layoutRequest);
        }
    }

    private int getRenderWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private boolean determineMaxX() {
        if (lastItemPosition == listAdapter.getCount() - 1 && getChildCount() > 0) {
            int oldMaxX = maxX;
            View rightView = getChildAt(getChildCount() - 1);
            // Offset where the last child's right edge meets the content's right: currentX 0,
            // right 1500 past the padding and width 1000 give 500.
            maxX = Math.max(0, currentX + (rightView.getRight() - getPaddingLeft()) - getRenderWidth());
            return maxX != oldMaxX;
        }
        return false;
    }

    private void fillList(int dx) {
        int edge = 0;
        if (getChildCount() > 0) {
            edge = getChildAt(getChildCount() - 1).getRight();
        }
        // Adds items at the right while the shifted right edge is still inside the view and items
        // remain.
        while (edge + dx < getWidth() && lastItemPosition + 1 < listAdapter.getCount()) {
            lastItemPosition++;
            if (firstItemPosition < 0) {
                firstItemPosition = lastItemPosition;
            }
            View child = listAdapter.getView(lastItemPosition, recycledViews.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
        }

        edge = 0;
        if (getChildCount() > 0) {
            edge = getChildAt(0).getLeft();
        }
        // Adds earlier items at the left while a gap would open there, moving displayOffset left
        // by each width so positions stay continuous.
        while (edge + dx > 0 && firstItemPosition >= 1) {
            firstItemPosition--;
            View child = listAdapter.getView(firstItemPosition, recycledViews.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleChildren(int dx) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // Drops children whose right edge would end at or before 0 after the shift; each width
        // moves into displayOffset so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            firstItemPosition++;
            child = getChildCount() > 0 ? getChildAt(0) : null;
        }
        child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            lastItemPosition--;
            child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        // MATCH_PARENT and WRAP_CONTENT are negative, so both get an unspecified spec and the
        // child picks its own width; only a positive width is exact.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void positionChildren(int dx) {
        if (getChildCount() > 0) {
            // Example: offset 0, a 100-wide first child removed (offset 100) and dx -150 give -50,
            // so the next child starts 50 pixels left of the padding.
            displayOffset += dx;
            int left = displayOffset + getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int top = getPaddingTop();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }
}
