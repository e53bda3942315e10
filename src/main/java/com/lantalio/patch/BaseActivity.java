/*
 * The base of every page. onCreate prepares myBundle, mHandler and taskCallback before
 * super.onCreate, and onDestroy destroys taskCallback. setContentView wraps the layout under a
 * TitleBar and then fills From fields, so setTitleBar works only after it. Network replies arrive
 * in the NetworkListener methods, whose defaults are empty except onNetError. The remaining
 * methods start pages, return results and show alerts, toasts and the soft keyboard.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantalio.atom.pub.R;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.TaskCallback;
import com.lantalio.patch.view.TitleBar;
import com.lantalio.patch.view.TitleBarItem;

/**
 * 所有页面的基类：启动参数 myBundle、请求回调、标题栏、@From 注入、页面跳转和提示。
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseActFrag, NetworkListener,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnLongClickListener {

    /**
     * The saved-state key under which myBundle survives recreation.
     */
    private static final String KEY_MY_BUNDLE = "com.lantalio.patch.myBundle";

    /** 启动时的 extras，重建后是保存的那一个；从不为 null */
    protected Bundle myBundle;
    /** 主线程上的 Handler，消息交给 genCallback() */
    protected Handler mHandler;
    /**
     * Built with this activity, which is the NetworkListener; UCFindPwdActivity passes it to
     * Request.startRequest.
     */
    protected TaskCallback taskCallback;
    /** setContentView 之后才有 */
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先于 super.onCreate 准备好：那里恢复的 Fragment 可能已经用到它们
        myBundle = savedInstanceState != null ? savedInstanceState.getBundle(KEY_MY_BUNDLE) : getIntent().getExtras();
        // Covers both a restored state without the key and a launch with no extras.
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        // With the default null callback, messages go to Handler's own handleMessage, which does
        // nothing.
        mHandler = new Handler(Looper.getMainLooper(), genCallback());
        // Created before super.onCreate for the same reason as myBundle.
        taskCallback = new TaskCallback(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs super first; only the reference is put here.
        super.onSaveInstanceState(outState);
        // 存引用：子类在 super 之后写进 myBundle 的也会被保存
        outState.putBundle(KEY_MY_BUNDLE, myBundle);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy while the activity is still whole.
        taskCallback.destroy();
        super.onDestroy();
    }

    /**
     * Override to handle messages posted to mHandler.
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    protected boolean needLoginRequset() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    /** 布局放在（隐藏的）标题栏下面，然后注入 @From 字段 */
    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated into the vertical root, so it sits below the title bar.
        LinearLayout root = newRoot();
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
        // Runs after super.setContentView, so the decor view already contains the layout when From
        // fields are looked up.
        Injector.inject(this);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = newRoot();
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(root);
        Injector.inject(this);
    }

    /**
     * Each setContentView call makes a new root and a new TitleBar.
     */
    private LinearLayout newRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Replaces mTitleBar, so a second setContentView leaves the earlier bar detached.
        mTitleBar = new TitleBar(this);
        root.addView(mTitleBar);
        return root;
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem... rightItems) {
        // Must run after setContentView; before it, mTitleBar is null.
        mTitleBar.setTitleBar(title, showBack, rightItems);
    }

    public void setTitleBar(boolean showBack) {
        // Passes a null title and no right items.
        setTitleBar(null, showBack);
    }

    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle extras) {
        // A null extras leaves the intent without extras.
        qStartActivity(newIntent(this, cls, extras));
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle extras, int requestCode) {
        startActivityForResult(newIntent(this, cls, extras), requestCode);
    }

    /**
     * Shared by the starting methods and qBackToActivity; extras are added only when non-null.
     */
    static Intent newIntent(Context context, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** 带着 data（作 extras）返回结果并关闭页面 */
    public void qBackForResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // The result intent is never null, even with null data, so the caller's onActivityResult
        // receives a non-null intent.
        setResult(resultCode, intent);
        finish();
    }

    /** 回到已有的 cls 页面（关掉它上面的页面和本页），data 作 extras 交给它的 onNewIntent */
    public void qBackToActivity(Class<? extends Activity> cls, Bundle data) {
        Intent intent = newIntent(this, cls, data);
        // If cls is already in the task, the pages above it close and that instance gets
        // onNewIntent, as UCFindPwdActivity's onNewIntent expects; otherwise a new instance
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // This page is finished as well, so it does not stay under the target.
        finish();
    }

    public void qOpenWebView(String url) {
        // Opens the url in whatever activity handles a VIEW intent for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void qOpenWebView(String url, String title) {
        qOpenWebView(url);
    }

    public void qOpenWebView(String url, String postQuery, int webViewType, boolean isPost) {
        qOpenWebView(url);
    }

    public void qShowAlertMessage(int titleRes, String message) {
        qShowAlertMessage(getString(titleRes), message);
    }

    public void qShowAlertMessage(int titleRes, int messageRes) {
        qShowAlertMessage(getString(titleRes), getString(messageRes));
    }

    public void qShowAlertMessage(String title, String message) {
        // A null listener on the positive button means it just closes the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.atom_pub_sure, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** 输入有误：让输入框（可为 null）获得焦点并提示 msg */
    public void showErrorTip(EditText field, String msg) {
        if (field != null) {
            field.requestFocus();
        }
        showToast(msg);
    }

    public void showErrorTip(EditText field, int msgRes) {
        showErrorTip(field, getString(msgRes));
    }

    /** 让输入框获得焦点，稍后弹出软键盘（页面刚创建时立刻弹会被忽略） */
    public void openSoftinput(final EditText editText) {
        editText.requestFocus();
        // Posted on mHandler, so the delayed call runs on the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 500);
    }

    /**
     * Uses the decor view's window token, so it works whichever view holds focus.
     */
    public void hideSoftInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void processAgentPhoneCall(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** 把几个请求合成一次操作；这里什么也不做，请求照常各自发出 */
    public void addMergeServiceMap(IServiceMap... keys) {
    }

    /**
     * Empty by default so subclasses override only the replies they handle.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** 默认告诉用户网络出错 */
    @Override
    public void onNetError(NetworkParam param) {
        // A subclass that overrides this without calling super loses the toast.
        showToast(getString(R.string.atom_pub_net_network_error));
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns false so the long click is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
