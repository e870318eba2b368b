/*
 * Horizontally scrolling tab bar bound to a ViewPager: setViewPager adds a page listener and
 * builds one TextView tab per adapter page inside a single LinearLayout. Scroll events store the
 * current page and offset and trigger a redraw, so onDraw can slide the indicator between the
 * current tab and the next one, while page selection recolours the tabs. Text size, padding and
 * expansion are read only when the tabs are built, so those setters must be called before
 * setViewPager; colours and heights are read later, at recolouring or drawing time. Every page
 * event is passed on to delegatePageListener when it is set.
 */
package com.veldania.souyue.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个文字标签，选中的标签变色并在下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** 收到的页面事件都转给它（事件发生时读取） */
    public ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Holds the tabs in adapter order, so a child's index equals its page position; onDraw and
     * updateTabColors depend on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * Page and fraction (0 up to 1 toward the next page) from the latest scroll event; onDraw
     * reads both to place the indicator.
     */
    private int currentPosition;
    private float currentOffset;
    private boolean shouldExpand;
    private int textColor;
    private int selectedTextColor;
    private int textSize;
    /**
     * Height in pixels of the thin line drawn across the whole strip; indicatorHeight is the
     * thicker bar under the current tab.
     */
    private int underlineHeight;
    private int indicatorHeight;
    private int underlineColor;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the strip's width, so expanded tabs
        // with weight 1 share the full width instead of collapsing.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; clearing this flag lets the underline and
        // indicator be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setTextColorResource(int colorRes) {
        textColor = getResources().getColor(colorRes);
    }

    public void setSelectedTextColorResource(int colorRes) {
        selectedTextColor = getResources().getColor(colorRes);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
    }

    public void setUnderlineColorResource(int colorRes) {
        underlineColor = getResources().getColor(colorRes);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Redraw on each scroll step so the indicator follows the finger between tabs.
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Colours come from pager.getCurrentItem() rather than the position argument, so
                // both always agree at this point.
                updateTabColors();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are built right away, so the pager must already have its adapter set.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Final copy of the index, captured by the click listener below.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Size is in raw pixels, matching the px value given to setTextSize.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand each tab gets width 0 and weight 1, so all tabs share the width
            // equally; otherwise each tab is as wide as its title plus padding.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Sync to the pager's page so the indicator starts under the right tab before any scroll
        // event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs getChildAt would return null, so nothing is drawn.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // Underline spans the whole container width, which can be wider than the visible strip
        // when it scrolls.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Interpolates toward the next tab: at offset 0.25 from a tab spanning 200–300 to one
        // spanning 300–450, left becomes 225 and right 337.5. The last tab has no next one, so the
        // bar stays on it.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // The indicator reuses the selected text colour.
        paint.setColor(selectedTextColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
