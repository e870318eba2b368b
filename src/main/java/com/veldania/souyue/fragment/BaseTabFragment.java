package com.veldania.souyue.fragment;

/**
 * 可作为主界面Tab的Fragment的基类
 */
public class BaseTabFragment extends BaseFragment {
}
