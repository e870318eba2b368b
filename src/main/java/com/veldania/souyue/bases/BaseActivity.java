/*
 * Base screen for the app's activities: onCreate keeps the activity itself in context for
 * subclasses, the request response and error callbacks do nothing unless a subclass overrides
 * them, and onBackPressClick lets a layout's back button close the screen.
 */
package com.veldania.souyue.bases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import netcore.HttpManager;
import netcore.HttpResponse;
import netcore.HttpResponseListener;

/**
 * 应用界面的基类
 */
public class BaseActivity extends FragmentActivity implements HttpResponseListener {

    protected Context context;
    protected HttpManager httpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onHttpResponse(HttpResponse response) {
    }

    @Override
    public void onHttpError(HttpResponse response) {
    }

    /** 标题栏的返回按钮（android:onClick） */
    public void onBackPressClick(View v) {
        finish();
    }
}
