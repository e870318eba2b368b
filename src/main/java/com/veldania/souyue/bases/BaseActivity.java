package com.veldania.souyue.bases;

import android.support.v4.app.FragmentActivity;

/**
 * 应用界面的基类
 */
public class BaseActivity extends FragmentActivity {
}
