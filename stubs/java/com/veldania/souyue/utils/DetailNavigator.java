/*
 * Stand-in for the app's detail pages, which are not in this code base: opens the item's url in a viewer
 * (ACTION_VIEW), or, when it has none, hands the item on in an Intent (action DETAIL, extra "item").
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.veldania.souyue.module.DetailItem;
import com.veldania.souyue.module.listmodule.BaseInvoke;

import java.io.Serializable;

public class DetailNavigator {

    public static final String ACTION_DETAIL = "com.veldania.souyue.action.DETAIL";

    public static void openDetail(Context context, DetailItem item, int code) {
        open(context, item.getUrl(), item);
    }

    public static void openDetail(Context context, BaseInvoke invoke) {
        open(context, invoke.getUrl(), invoke);
    }

    private static void open(Context context, String url, Serializable item) {
        Intent intent = TextUtils.isEmpty(url) ? new Intent(ACTION_DETAIL) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("item", item);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
