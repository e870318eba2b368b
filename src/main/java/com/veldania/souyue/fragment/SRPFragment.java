/*
 * Channel page fragment that declares a callback for the list's top state.
 */
package com.veldania.souyue.fragment;

/**
 * 频道页的Fragment
 */
public class SRPFragment extends BaseFragment {

    /** 列表是否滚到了顶部 */
    public interface OnAttachTopListener {
        void onAttachTop(boolean attached);
    }
}
