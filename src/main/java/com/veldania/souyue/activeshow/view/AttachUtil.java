/*
 * Returns true for a null or empty list. Otherwise it returns true only when item 0 is the first
 * visible item and its top is not above the list's top padding, so a list scrolled up by even a
 * pixel returns false.
 */
package com.veldania.souyue.activeshow.view;

import android.widget.AbsListView;

/**
 * 列表是否滚到了最顶部
 */
public final class AttachUtil {

    public static boolean isAdapterViewAttach(AbsListView view) {
        if (view == null || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }
}
