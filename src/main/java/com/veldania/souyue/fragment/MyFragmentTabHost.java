/*
 * Tab host for the main screen that adds only the two standard constructors, plus a listener
 * contract the host screen implements to set tab badge counts and decide whether a tab switch
 * needs login.
 */
package com.veldania.souyue.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面的Tab宿主
 */
public class MyFragmentTabHost extends FragmentTabHost {

    /** 宿主界面：Tab角标与切换前的登录检查（返回true时需要登录，不切换） */
    public interface TabHostListener {
        void setTabViewBageTips(int position, int count);

        boolean checkLogin(String string);
    }

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
