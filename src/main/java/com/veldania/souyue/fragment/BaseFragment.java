/*
 * Base fragment that keeps the host context from onAttach for subclasses and supplies empty
 * defaults for the start, response and error callbacks of requests, so subclasses override only
 * the ones they need.
 */
package com.veldania.souyue.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import http.HttpResponse;
import http.HttpResponseListener;

/**
 * 应用Fragment的基类：宿主Context与请求回调的默认处理
 */
public class BaseFragment extends Fragment implements HttpResponseListener {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onHttpStart(HttpResponse response) {
    }

    @Override
    public void onHttpResponse(HttpResponse response) {
    }

    @Override
    public void onHttpError(HttpResponse response) {
    }
}
