/*
 * Shows a SearchAllFragment full-screen: invoke starts the activity with a module uuid extra, and
 * onCreate passes that uuid to the fragment, marks it as not a tab, and adds it to the content
 * container. The tab host callbacks do nothing, and checkLogin always reports false. Back, whether
 * pressed or released as a key, finishes the activity.
 */
package com.veldania.souyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.veldania.souyue.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.fragment.MyFragmentTabHost;
import com.veldania.souyue.fragment.SearchAllFragment;

public class SearchAllActivity extends BaseActivity implements MyFragmentTabHost.TabHostListener {


    private SearchAllFragment searchFragment;

    public static void invoke(Context context, String moduleUuid) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        // The key must match the one onCreate reads back, and a missing extra reaches newInstance
        // as null.
        intent.putExtra("SearchModuleUuid",moduleUuid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);

        searchFragment = SearchAllFragment.newInstance(getIntent().getStringExtra("SearchModuleUuid"));
        searchFragment.setNotATab(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_container, searchFragment);//界面显示fragment
        ft.commit();
    }

    public void setCurrentTabByTag(String tabTag) {

    }

    @Override
    public void setTabViewBageTips(int position, int count) {

    }

    @Override
    public boolean checkLogin(String string) {
        return false;
    }

    public void setCurrentTabByIndex(int index) {

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back release is routed and consumed, and all other keys go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
