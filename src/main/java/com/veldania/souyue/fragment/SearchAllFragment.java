/*
 * Runs a search screen with a text box on top and a child container that holds either the show
 * page (SearchShowFragment) or the result page (SearchDataFragment). Once the view exists it
 * requests the search module's config. The reply, or on error a cached copy or built-in defaults,
 * goes to initFragments, which builds both child pages and decides how many result tabs there are.
 * A keyboard submit or a call to the public doSearch fills the box, switches to the result page
 * and asks it to search. saveSearchHistory appends the word to a comma-joined list in preferences,
 * and the cancel button either switches back or closes the activity.
 */
package com.veldania.souyue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldania.souyue.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.common.utils.AppPreferences;
import com.veldania.souyue.common.utils.ObjectUtils;
import com.veldania.souyue.module.SearchModulePropertyInfo;
import com.veldania.souyue.net.ServerResponse;
import com.veldania.souyue.ui.DialogUtils;
import com.veldania.souyue.utils.KeyboardHelper;

import request.SearchRequest;

import http.HttpManager;
import http.HttpResponse;
import http.HttpResponseListener;

public class SearchAllFragment extends BaseTabFragment implements
        View.OnClickListener, TextWatcher, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, HttpResponseListener {
    // 搜索cell是否被点击过
    public static boolean editClicked = false;

    // 是否已进入搜索状态
    public static boolean searchSubmitted = false;

    private EditText searchEdit;
    private Button cancelButton;
    private ImageView deleteButton;
    private View searchShadow;
    private BaseActivity activity;

    /**
     * Both child pages stay null until initFragments runs on the config reply or error, and
     * onEditorAction returns early while dataFragment is null.
     */
    private SearchDataFragment dataFragment;
    private SearchShowFragment showFragment;

    /**
     * Kept in step with the box by onTextChanged. It may be null before the first edit, in which
     * case doSearch replaces it with an empty string.
     */
    private CharSequence currentKeyword;
    private String moduleUuid;
    private SearchModulePropertyInfo moduleProperty;
    /**
     * False by default, meaning the fragment sits in a tab: the cancel button starts hidden and
     * appears only with results. When true, cancel closes the activity instead.
     */
    private boolean notATab;

    /**
     * onCreate reads the uuid back from the arguments and the config request sends it, so the
     * fragment must be created here for getArguments to hold it.
     */
    public static SearchAllFragment newInstance(String searchModelUuid) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle args = new Bundle();
        args.putString("SearchModuleUuid", searchModelUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleUuid = getArguments().getString("SearchModuleUuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_all, container,
                false);
        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        cancelButton = (Button) view.findViewById(R.id.search_cancel);
        searchShadow = view.findViewById(R.id.search_shadow);
        deleteButton = (ImageView) view.findViewById(R.id.search_edit_delete);
        // In tab mode the cancel button stays hidden until doSearch shows the result page.
        if (!notATab && cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchShadow.setOnClickListener(this);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id 800030 is matched again in onHttpResponse and onHttpError. Both paths build the
        // child pages, so nothing can be searched until this request returns.
        SearchRequest request = new SearchRequest(800030, this);
        request.setModuleUuid(moduleUuid);
        HttpManager.getInstance().doRequest(request);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        new KeyboardHelper(activity).bindEditText(searchEdit);
        searchEdit.requestFocus();
    }

    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so the focus requested there is dropped once the
        // fragment resumes. Losing focus also hides the keyboard through onFocusChange.
        if (null != searchEdit)
            searchEdit.clearFocus();
    }

    /**
     * Hides one child and shows the other in a single commit; both must already have been added to
     * the child fragment manager.
     */
    private void switchFragment(Fragment to, Fragment from) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.hide(from);
        transaction.show(to);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_edit:
            // Clicking the box marks that the user is editing again and leaves the submitted
            // state.
            editClicked = true;
            searchSubmitted = false;
            break;
        case R.id.search_edit_delete:
            searchEdit.setText("");
            break;
        case R.id.search_cancel:
            // In tab mode with results showing, cancel returns to the show page and hides itself.
            // In every other case, including when notATab is set, it closes the hosting activity.
            searchEdit.setText("");
            if (dataFragment != null && !dataFragment.isHidden() && !notATab) {
                cancelButton.setVisibility(View.GONE);
                switchFragment(showFragment, dataFragment);
            } else {
                activity.finish();
            }
            searchEdit.clearFocus();
            break;
        case R.id.search_shadow:
            // Tapping the shadow drops focus, and onFocusChange then hides the keyboard.
            searchEdit.clearFocus();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // onTextChanged runs before afterTextChanged, so the delete icon below always sees the new
        // text.
        this.currentKeyword = cs;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the box does not
        // shift when the icon appears.
        if (ObjectUtils.isEmpty(currentKeyword)) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        final String word;
        switch (actionId) {
        // Each listed action submits and returns true to consume it; any other action id returns
        // false and is left to the default handling.
        case EditorInfo.IME_ACTION_UNSPECIFIED:
        case EditorInfo.IME_ACTION_GO:
        case EditorInfo.IME_ACTION_SEARCH:
        case EditorInfo.IME_ACTION_SEND:
        case EditorInfo.IME_ACTION_DONE:
            // 配置未到、结果页还没建好时不搜索
            if (dataFragment == null) {
                return true;
            }
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            if (TextUtils.isEmpty(currentKeyword)) {
                try {
                    // 软键盘点击搜索，搜索默认词
                    String[] keyword = v.getHint().toString().split(":");
                    currentKeyword = keyword[1];
                } catch (Exception e) {
                    return true;
                }
            }
            // 已经进入搜索状态
            searchSubmitted = true;
            // setText fires onTextChanged, which replaces currentKeyword with the box's own text.
            // As a result word equals it, and doSearch skips a second setText.
            searchEdit.setText(currentKeyword);
            searchEdit.setSelection(currentKeyword.length());
            word = currentKeyword.toString();
            // The word is stored before loadHistory runs, so the show page reloads history with
            // the new entry already saved.
            doSearch(word);
            saveSearchHistory(word);
            showFragment.loadHistory();
            return true;
        }
        return false;
    }

    /**
     * Clears old results, syncs the box text with word, and shows results. dataFragment must
     * already exist (both pages are built when the config reply arrives): the null check below
     * only guards refreshPages, and the isVisible call needs it too.
     */
    public final void doSearch(final String word) {
        if (dataFragment != null) {
            dataFragment.refreshPages();
        }
        if (word != null) {
            searchEdit.clearFocus();
            
            // Prevents a null dereference in the comparison below when the box was never edited.
            if (null == currentKeyword) {
                currentKeyword = "";
            }
            // The box is rewritten only when the word came from elsewhere; that setText fires
            // onTextChanged and updates currentKeyword.
            if (!word.equals(currentKeyword.toString())) {
                searchEdit.setText(word);
                searchEdit.setSelection(word.length());
            }

            // When the results are already visible, the search runs at once.
            if (dataFragment.isVisible()) {
                dataFragment.searchKeyword(word);
            } else {
                if (!notATab && cancelButton != null)
                    cancelButton.setVisibility(View.VISIBLE);
                switchFragment(dataFragment, showFragment);

                // The switch is a fragment transaction, and commit runs asynchronously, so the
                // search waits 1000 ms for the result page to be shown. word is final so the
                // Runnable can capture it.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataFragment.searchKeyword(word);
                    }
                }, 1000);
            }

        }
    }

    /**
     * The history is stored as one comma-joined string under searchHistory. For example, a stored
     * a,b plus the word c saves a,b,c, and a repeated word is appended again. An empty word saves
     * nothing but still calls showHistoryRoot.
     */
    public final void saveSearchHistory(String word) {
        if (null != showFragment) {
            showFragment.showHistoryRoot();
        }

        if (!ObjectUtils.isNullOrEmpty(word)) {
            // 保存到SharePreference
            String historyKeyword = AppPreferences.getInstance().getString(0L,
                    "searchHistory", null);
            StringBuilder sb = new StringBuilder();
            if (!ObjectUtils.isNullOrEmpty(historyKeyword)) {
                sb.append(historyKeyword);
                sb.append(",");
            }
            sb.append(word);
            AppPreferences.getInstance().putString(0L,
                    "searchHistory", sb.toString());
        }
    }

    @Override
    public void onHttpResponse(HttpResponse response) {
        ServerResponse serverResponse;
        switch (response.getRequestId()) {
        case 800030: // 模块信息
            // The body is cached only when its text is non-empty, so an empty reply keeps the last
            // cached copy while initFragments falls back to defaults.
            serverResponse = (ServerResponse) response.getResult();
            String propertyStr = serverResponse.getBody().toString();
            if(!TextUtils.isEmpty(propertyStr)){
                AppPreferences.getInstance().putString(0L,
                        "searchCacheProperty", propertyStr);
            }
            initFragments(propertyStr);
            break;
        }

    }

    @Override
    public void onHttpError(HttpResponse response) {
        switch (response.getRequestId()) {
        case 800030: // 模块信息
            // On failure the config cached from an earlier reply is used; with no cache, the empty
            // default sends initFragments to its built-in defaults.
            DialogUtils.makeText(context, "模块不存在，获取配置异常",
                    Toast.LENGTH_SHORT);
            DialogUtils.show();
            initFragments(AppPreferences.getInstance().getString(0L,
                    "searchCacheProperty", ""));
            break;
        }
    }
    
    @Override
    public void onHttpStart(HttpResponse response) {

    }

    /**
     * Each call builds new child pages and adds them to the container, replacing the references
     * held in the fields.
     */
    private void initFragments(String propertyStr) {
        if (TextUtils.isEmpty(propertyStr)) {
            // 设置默认属性searchscope="0,1", hotmodule=0; scopetype="";
            // channel_list=""

            moduleProperty = new SearchModulePropertyInfo();
            // With these defaults, searchscope 0,1 splits into two values, which gives page type 3
            // with both result tabs.
            moduleProperty.setSearchscope("0,1");
            moduleProperty.setHotmodule(0);
            moduleProperty.setScopetype("");
            moduleProperty.setChannel_list("");
        } else {
            Gson gson = new Gson();
            moduleProperty = gson.fromJson(propertyStr,
                    SearchModulePropertyInfo.class);
        }
        /**
         * 按搜索scope决定结果页类型：scope=0 应用内，类型为 1；scope=1 全网，类型为 2；
         * scope=0,1 或为空 应用内+全网，类型为 3，结果页为两个可切Tab
        **/
        dataFragment = new SearchDataFragment();
        // "0" gives type 1, any other single value type 2, none or two values type 3. Three or
        // more values fall back to type 1, the in-app page. A non-number single value throws on
        // parse.
        String[] scopeList = TextUtils.isEmpty(moduleProperty.getSearchscope()) ? new String[0]
                : moduleProperty.getSearchscope().split(",");
        if (scopeList.length == 0) {
            dataFragment.setPageType(3);
        } else if (scopeList.length == 1) {
            if (Integer.valueOf(scopeList[0]) == 0) {
                dataFragment.setPageType(1);
            } else {
                dataFragment.setPageType(2);
            }
        } else if (scopeList.length == 2) {
            dataFragment.setPageType(3);
        } else {
            dataFragment.setPageType(1);
        }
        // setPageType must run first, because setChannelList and setSortType only reach the page
        // fragments it has already created.
        dataFragment.setChannelList(moduleProperty.getChannel_list());
        dataFragment.setSortType(moduleProperty.getSorttype());
        showFragment = new SearchShowFragment();
        // A hotmodule value of 0 enables the hot module, and any other value disables it.
        showFragment.setHotModuleEnabled(moduleProperty.getHotmodule() == 0);
        showFragment.setSearchAllFragment(this);

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        transaction.add(R.id.search_fragment_container, dataFragment);
        transaction.add(R.id.search_fragment_container, showFragment);
        switchFragment(showFragment, dataFragment);// 先显示初始页
        transaction.commit();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.search_edit) {
            // Losing focus, whether through onResume, cancel, the shadow or a search, hides the
            // keyboard; gaining focus does nothing here.
            if (false == hasFocus) {
                InputMethodManager manager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    /**
     * Must be called before onCreateView to set the cancel button's first visibility. A null
     * argument throws when it is unboxed.
     */
    public final void setNotATab(Boolean notATab) {
        this.notATab = notATab;
    }
}
