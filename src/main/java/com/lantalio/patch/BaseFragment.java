/*
 * Base fragment for screens hosted by a BaseActivity: it keeps an argument bundle that survives
 * recreation, owns the TaskCallback that sends request results back to this fragment, injects
 * views once the host activity exists, and passes UI helpers on to the host. onCreate fills
 * myBundle and creates taskCallback. onSaveInstanceState writes myBundle so the next onCreate
 * reads it back, and onDestroy destroys the callback so no result reaches the fragment afterwards.
 * Of the listener defaults, only onNetError does anything: it shows a toast. onShow fires on
 * resume when the fragment is not hidden, and again each time it is unhidden.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.TaskCallback;
import com.lantalio.patch.view.TitleBar;
import com.lantalio.patch.view.TitleBarItem;

/**
 * 所有 Fragment 的基类，宿主须是 BaseActivity。请求结果回到这个 Fragment 自己。
 */
public class BaseFragment extends Fragment implements IBaseActFrag, NetworkListener, View.OnClickListener {

    /**
     * Key for saving myBundle in the instance state; onCreate reads it back under the same key.
     */
    private static final String KEY_MY_BUNDLE = "com.lantalio.patch.myBundle";

    /** Fragment 的 arguments，重建后是保存的那一个；从不为 null */
    protected Bundle myBundle;
    /**
     * Created in onCreate with this fragment as owner, so requests started with it call this
     * fragment's NetworkListener methods on the main thread.
     */
    protected TaskCallback taskCallback;
    /** onCreateViewWithTitleBar 建的标题栏 */
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle is used instead of getArguments(), so values a
        // subclass put into myBundle survive; if neither exists, the next step makes an empty one.
        myBundle = savedInstanceState != null ? savedInstanceState.getBundle(KEY_MY_BUNDLE) : getArguments();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        taskCallback = new TaskCallback(this);
    }

    /** 视图已建好，在子类 onActivityCreated 的代码之前注入 @From 字段 */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so the hierarchy returned by onCreateView is in place when fields are
        // injected.
        Injector.inject(this, getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a fragment hidden by a show/hide transaction; this check limits
        // onShow to visible fragments, and onHiddenChanged covers the later reveal.
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShow();
        }
    }

    /** 每次变得可见时调用 */
    protected void onShow() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_MY_BUNDLE, myBundle);
    }

    @Override
    public void onDestroy() {
        // Destroyed before super so any reply still in flight is dropped instead of calling into a
        // dead fragment.
        taskCallback.destroy();
        super.onDestroy();
    }

    public BaseActivity getContext() {
        // Null while detached; throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /** 布局放在（隐藏的）标题栏下面 */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutRes) {
        // Vertical root with the title bar first; inflating with root as parent attaches the
        // layout below it. titleBar is set only here.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(getActivity());
        root.addView(titleBar);
        inflater.inflate(layoutRes, root);
        return root;
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem... items) {
        // Needs onCreateViewWithTitleBar to have built the view; otherwise titleBar is null.
        titleBar.setTitleBar(title, showBack, items);
    }

    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle extras) {
        qStartActivity(BaseActivity.newIntent(getActivity(), cls, extras));
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    /** 由 Fragment 启动，结果回到它自己的 onActivityResult */
    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle extras, int requestCode) {
        startActivityForResult(BaseActivity.newIntent(getActivity(), cls, extras), requestCode);
    }

    /** 设置宿主页面的结果并关闭它 */
    public void qBackForResult(int resultCode, Bundle data) {
        getContext().qBackForResult(resultCode, data);
    }

    public void qOpenWebView(String url) {
        getContext().qOpenWebView(url);
    }

    public void qShowAlertMessage(int titleRes, String message) {
        getContext().qShowAlertMessage(titleRes, message);
    }

    public void showToast(String message) {
        getContext().showToast(message);
    }

    public void showErrorTip(EditText field, String msg) {
        getContext().showErrorTip(field, msg);
    }

    public void showErrorTip(EditText field, int msgRes) {
        getContext().showErrorTip(field, msgRes);
    }

    /**
     * No-op default; subclasses override it to read param.result, which is set on success.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** 默认告诉用户网络出错 */
    @Override
    public void onNetError(NetworkParam param) {
        // getString needs the fragment to be attached, which holds because TaskCallback drops
        // results after destroy.
        showToast(getString(R.string.atom_pub_net_network_error));
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    /**
     * Empty so subclasses can pass this as a click listener and override only what they need.
     */
    @Override
    public void onClick(View v) {
    }
}
