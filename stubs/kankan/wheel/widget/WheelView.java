// Stand-in for the kankan wheel widget: a scrolling vertical list of the adapter's item views.
// A tap on an item selects it and marks it with a highlight background; getCurrentItem returns
// the selected index. Up to setVisibleItems rows are shown at once when the layout leaves the
// height open.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends ScrollView {
    private static final int SELECTED_COLOR = Color.argb(0x66, 0x33, 0xB5, 0xE5);

    private LinearLayout mItems;
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mItems.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getItem(i, null, mItems);
            final int index = i;
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap selects here, while the kankan wheel selects the item left at its
                    // centre after a scroll and tells its changing listeners.
                    setCurrentItem(index);
                }
            });
            mItems.addView(item);
        }
        setCurrentItem(mCurrentItem);
    }

    /** Selects the item (clamped to the adapter's range), marks it and scrolls it into view. */
    public void setCurrentItem(int index) {
        int count = mItems.getChildCount();
        // Out-of-range indexes are clamped here, while the kankan wheel ignores them, or wraps
        // them when it is cyclic.
        mCurrentItem = count == 0 ? Math.max(0, index) : Math.max(0, Math.min(index, count - 1));
        for (int i = 0; i < count; i++) {
            View item = mItems.getChildAt(i);
            boolean selected = i == mCurrentItem;
            item.setSelected(selected);
            item.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
        if (count > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    View item = mItems.getChildAt(mCurrentItem);
                    if (item != null) {
                        smoothScrollTo(0, item.getTop() + item.getHeight() / 2 - getHeight() / 2);
                    }
                }
            });
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && mItems.getChildCount() > 0) {
            // Measure the rows unbounded, then show up to mVisibleItems of them.
            mItems.measure(getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int rows = Math.min(mVisibleItems, mItems.getChildCount());
            int height = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < rows; i++) {
                height += mItems.getChildAt(i).getMeasuredHeight();
            }
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
