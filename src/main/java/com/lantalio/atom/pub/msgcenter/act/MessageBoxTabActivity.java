/*
 * Shows the message center as three tabs (service, featured and conversation) that share one
 * pull-to-refresh list, and fetches each tab's messages through Request with this activity's
 * taskCallback. Every request carries an Extra naming the tab it was made for, and
 * onMsgSearchComplete drops any answer whose tab no longer matches mMsgType. The first request
 * asks the server which tab to open, then tab changes, pull-to-refresh, paging, delete, read and
 * one-key-read each send their own request. Each answer updates the per-tab adapters held in
 * TabsInfo and the red dots on the tab headers.
 */
package com.lantalio.atom.pub.msgcenter.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.common.utils.IntentUtils;
import com.lantalio.atom.pub.common.view.TabCornerHost;
import com.lantalio.atom.pub.common.view.ViewFactorys;
import com.lantalio.atom.pub.common.view.ViewPair;
import com.lantalio.atom.pub.msgcenter.bean.PushMessage;
import com.lantalio.atom.pub.msgcenter.param.PushMsgBoxParam;
import com.lantalio.atom.pub.msgcenter.param.PushMsgByIdParam;
import com.lantalio.atom.pub.msgcenter.param.PushMsgDeleteParam;
import com.lantalio.atom.pub.msgcenter.param.PushMsgHasReadParam;
import com.lantalio.atom.pub.msgcenter.res.MsgStatusResult;
import com.lantalio.atom.pub.msgcenter.res.PushMsgBoxResult;
import com.lantalio.atom.pub.msgcenter.res.PushMsgDeleteResult;
import com.lantalio.atom.pub.msgcenter.res.ReadMsgResult;
import com.lantalio.atom.pub.msgcenter.utils.PushMsgService;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.TextUtil;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息中心选项卡方案
 *
 */
public class MessageBoxTabActivity extends CommonFlipActivity
        implements PullToRefreshBase.OnRefreshListener<ListView>, OnLoadMoreListener, TabCornerHost.QOnSelectedItemListener {
    private static final String TAG = MessageBoxTabActivity.class.getSimpleName();

    /**
     * Travels with each request as its extension object: msgType is the tab the request was made
     * for, and extra is an optional payload, which is an Integer page mode for list loads or the
     * PushMessage being deleted. onMsgSearchComplete swaps this wrapper out for the payload before
     * reading the result.
     */
    static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;

        public int msgType;
        public Serializable extra;
    }

    /**
     * The three tab types equal their tab indexes 0 to 2, so indexToType and typeToIndex map them
     * one to one; TYPE_TAB_SELECET is the request type that lets the server pick the opening tab.
     */
    public static final int TYPE_SERVICE = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_COMMUNITY = 2;
    public static final int TYPE_TAB_SELECET = -2;

    /**
     * Payload value for a paging request; a payload of 0 marks a full refresh from the first
     * message.
     */
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;

    @From(R.id.atom_pub_bounce_list)
    private PullToRefreshListView list;
    @From(R.id.atom_pub_ll_network_failed)
    private ViewGroup llNetworkFailed;
    @From(R.id.atom_pub_ll_container)
    private ViewGroup llContainer;
    @From(R.id.atom_pub_rl_loading_container)
    private ViewGroup rlLoadingContainer;
    @From(R.id.atom_pub_btn_retry)
    private Button btnRetry;
    @From(android.R.id.text1)
    private TextView text1;
    @From(R.id.atom_pub_tab_host)
    private TabCornerHost mHost;

    @From(R.id.atom_pub_big_state_loading_text)
    private TextView mBigStateLoadingText;
    @From(R.id.atom_pub_big_ll_network_failed)
    private ViewGroup mBigllNetworkFailed;
    @From(R.id.atom_pub_big_ll_container)
    private ViewGroup mBigllContainer;
    @From(R.id.atom_pub_big_rl_loading_container)
    private ViewGroup mBigrlLoadingContainer;
    @From(R.id.atom_pub_big_state_fail_text)
    private TextView mBigStateFailText;
    @From(R.id.atom_pub_big_btn_retry)
    private Button mBigbtnRetry;

    /**
     * The small helper switches the state of the list area inside the tabs, and the big helper
     * switches the state of the whole screen during the first tab-pick request.
     */
    private BusinessStateHelper mSmallStateHelper;
    private BusinessStateHelper mBigStateHelper;

    private TabsInfo mAdapters;

    /**
     * Last full result set for the current tab by setSearchResult; paging appends to its message
     * list, and the context menu and one-key-read read from it.
     */
    PushMsgBoxResult mResult;

    private TextView mOneKeyRead;

    /**
     * Starts at TYPE_TAB_SELECET so the first tab-pick answer passes the type check in
     * onMsgSearchComplete; once that answer arrives it holds the tab on screen.
     */
    private int mMsgType = TYPE_TAB_SELECET;
    private TitleBarItem mHasRead;

    private ViewPair<TextView, TextView> mEmptyView;

    /**
     * The order matters: requestPickTab uses the big state helper built in initHelper, its answer
     * fills the TabsInfo built in initList, and refreshByStatus needs mOneKeyRead, which
     * initHasReadFunction creates first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_activity_msg_box);
        mHasRead = initHasReadFunction();
        setTitleBar("消息中心", true, new TitleBarItem[]{mHasRead});

        initTabs();
        initHelper();
        initList();
        requestPickTab();
    }

    /**
     * Builds the custom title bar item and keeps its one-key-read text view, which refreshByStatus
     * shows or hides by the unread count of the current tab.
     */
    private TitleBarItem initHasReadFunction() {
        TitleBarItem tb = new TitleBarItem(this);
        View mHasReadBtn = LayoutInflater.from(this).inflate(R.layout.atom_pub_has_read, null);
        mOneKeyRead = (TextView) mHasReadBtn.findViewById(R.id.atom_pub_one_key_read);
        tb.setCustomViewTypeItem(mHasReadBtn);
        mOneKeyRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aKeyRead(mMsgType);
            }
        });
        return tb;
    }

    /**
     * All three tabs point at the same body container, so one list serves every tab and only its
     * adapter changes.
     */
    public void initTabs() {
        mHost.setBodyLayoutId(R.id.atom_pub_tab_body);
        mHost.setSelectedListener(this);

        mHost.addItem(new TabCornerHost.TabItem("服务", "服务", R.id.atom_pub_ll_container));
        mHost.addItem(new TabCornerHost.TabItem("精选", "精选", R.id.atom_pub_ll_container));
        mHost.addItem(new TabCornerHost.TabItem("对话", "对话", R.id.atom_pub_ll_container));
    }

    /**
     * Both retry buttons go through QOnClickListener to this activity's onClick, which tells them
     * apart by view id.
     */
    public void initHelper() {
        mSmallStateHelper = new BusinessStateHelper(this, llContainer, rlLoadingContainer, llNetworkFailed, text1, null);

        btnRetry.setOnClickListener(new QOnClickListener(this));
        mBigStateHelper = new BusinessStateHelper(this, mBigllContainer, mBigrlLoadingContainer, mBigllNetworkFailed,
                null, null);
        mBigbtnRetry.setOnClickListener(new QOnClickListener(this));
    }

    public void initList() {
        list.setOnItemClickListener(this);
        list.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Only message rows can be deleted; the header and load-more rows get no menu.
                if (!(((ListView) v).getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position) instanceof PushMessage)) {
                    return;
                }
                menu.setHeaderTitle(R.string.atom_pub_operation);
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.atom_pub_delete);

            }
        });
        list.setOnRefreshListener(this);
        list.getRefreshableView().setDividerHeight(0);

        mAdapters = new TabsInfo();

        // 创建空view界面
        mEmptyView = ViewFactorys.makeTopBottomTextView(Globals.getContext());
        // The empty view starts with the service tab text; updateEmptyView swaps it on each tab
        // change.
        list.setEmptyView(mEmptyView.root);

        dealEmptyView(R.string.atom_pub_s_push_notice_service, R.string.atom_pub_s_push_notice_service_detail);
    }

    /**
     * A failed message-box load shows the full-screen failure when it was the tab-pick request,
     * and the list-area failure otherwise; any other failed request only gets a toast.
     */
    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Only a message-box request whose extension is an Extra changes the page state; any other
        // extension on that key is ignored here.
        if (param.key == PushMsgService.PUSH_MSG_BOX) {
            Serializable oext = param.ext;
            if (oext instanceof Extra) {
                Extra extra = (Extra) oext;
                if (extra.msgType == TYPE_TAB_SELECET) {
                    mBigStateFailText.setText(R.string.atom_pub_net_network_error);
                    mBigStateHelper.setViewShown(3);
                } else {
                    mSmallStateHelper.setViewShown(3);
                }
            }
        } else {
            showToast("网络连接失败!请稍后重试!");
        }
    }

    /**
     * Sends the tab-pick request with TYPE_TAB_SELECET as both the server type and the Extra type,
     * so the answer matches the starting mMsgType and takes the first PUSH_MSG_BOX branch below.
     */
    public void requestPickTab() {
        mBigStateHelper.setViewShown(5);
        PushMsgBoxParam param = new PushMsgBoxParam();
        param.msgType = TYPE_TAB_SELECET;
        Extra extra = new Extra();
        extra.msgType = TYPE_TAB_SELECET;
        Request.startRequest(taskCallback, param, extra, PushMsgService.PUSH_MSG_BOX);
    }

    /**
     * A negative type, such as TYPE_TAB_SELECET before the opening tab is known, sends nothing;
     * otherwise the request blocks the screen and can be cancelled.
     */
    public void aKeyRead(int msgType) {
        if (msgType >= 0) {
            PushMsgHasReadParam param = new PushMsgHasReadParam();
            param.msgType = msgType;
            Extra extra = new Extra();
            extra.msgType = msgType;
            Request.startRequest(taskCallback, param, extra, PushMsgService.PUSH_MSG_ONE_KEY_READ, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
    }

    /**
     * Handles every successful response. The Extra check runs first, so a late answer for a tab
     * the user has left is dropped: with tab 0 on screen, an answer tagged type 1 logs and
     * returns. If the user switches tabs before the tab-pick answer comes back, mMsgType is no
     * longer TYPE_TAB_SELECET and that answer is dropped too.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        int msgType = TYPE_TAB_SELECET;

        // 判断类型是否和当前类型对应
        Serializable ex = param.ext;
        // After this block param.ext holds the inner payload: the page-mode Integer, the deleted
        // PushMessage, or null.
        if (ex instanceof Extra) {
            Extra extra = (Extra) param.ext;
            msgType = extra.msgType;
            param.ext = extra.extra;

            if (mMsgType != msgType) {
                QLog.d(TAG, "请求结果为TYPE " + msgType + " 当前页面停留在TYPE " + mMsgType);
                return;
            }
        }

        switch ((PushMsgService) param.key) {
            case PUSH_MSG_BOX:
                if (msgType == TYPE_TAB_SELECET) {
                    PushMsgBoxResult result = (PushMsgBoxResult) param.result;
                    // On success the server's currentListType becomes the current tab. Tab types
                    // equal indexes, so a currentListType of 2 selects index 2 and sets mMsgType
                    // to TYPE_COMMUNITY.
                    if (result.bstatus.code == 0) {
                        mMsgType = indexToType(result.data.currentListType);
                        MsgStatusResult status = result.data.read;
                        // 设置头标签的红点状态
                        refreshByStatus(status);

                        // Selecting the tab without calling the listener keeps onItemSelected from
                        // clearing the list and sending a second refresh for the same tab.
                        mHost.setCurrentIndexButNotCallListener(typeToIndex(result.data.currentListType));
                        setSearchResult(result, result.data.currentListType);
                        updateEmptyView(result.data.currentListType);
                        mBigStateHelper.setViewShown(1);
                        mSmallStateHelper.setViewShown(1);
                    } else {
                        mBigStateHelper.setViewShown(3);
                        mBigStateFailText.setText(result.bstatus.des);
                    }
                } else {
                    PushMsgBoxResult result = (PushMsgBoxResult) param.result;
                    // The unwrapped payload chooses the branch: 0 comes from onRefresh, and
                    // PAGE_REQUEST_TYPE_LOADMORE comes from onLoad.
                    switch ((Integer) param.ext) {
                        case 0:
                            if (result.bstatus.code == 0) {
                                ((PushMsgBoxParam) param.param).start = result.data.messages.size();
                                refreshByStatus(result.data.read);
                                setSearchResult(result, msgType);
                                mSmallStateHelper.setViewShown(1);
                            } else {
                                text1.setText(result.bstatus.des);
                                mSmallStateHelper.setViewShown(2);
                            }
                            list.onRefreshComplete();
                            break;
                        // A page of results is appended to mResult's message list and the tab's
                        // adapter is told to redraw, while the load-more wrapper takes the
                        // server's hasmore flag. On failure the wrapper goes to the failed state
                        // if it exists.
                        case PAGE_REQUEST_TYPE_LOADMORE:
                            if (result.bstatus.code == 0) {
                                mResult.bstatus = result.bstatus;
                                mResult.data.hasmore = result.data.hasmore;
                                mResult.data.messages.addAll(result.data.messages);
                                mAdapters.getLoadMoreAdapter(msgType).hasMore(mResult.data.hasmore);
                                mAdapters.getAdapter(msgType).notifyDataSetChanged();
                            } else {
                                if (mAdapters.getLoadMoreAdapter(msgType) != null) {
                                    mAdapters.getLoadMoreAdapter(msgType).setState(LoadState.FAILED);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // After the unwrap, param.ext is the PushMessage chosen in the context menu, so that
            // object is removed from the current tab's adapter.
            case PUSH_MSG_DELETE:
                PushMsgDeleteResult deleteResult = (PushMsgDeleteResult) param.result;
                if (deleteResult.bstatus.code == 0) {
                    //改变红点
                    QLog.d(TAG, "DELETE -> TYPE " + msgType + " CLASS " + param.ext.getClass());

                    refreshByStatus(deleteResult.data.read);
                    // remove item
                    mAdapters.getAdapter(msgType).remove((PushMessage) param.ext);
                    // The delete answer can carry messages to fill the gap. An empty list turns
                    // paging off, and a non-empty one is appended while the load-more flag stays
                    // as it was.
                    if (CheckUtils.isEmpty(deleteResult.data.messages)) {
                        //表示当前没有更多数据
                        mAdapters.getLoadMoreAdapter(msgType).hasMore(false);
                    } else {
                        //向adapter添加数据但是不去修改hasmore值
                        mAdapters.getAdapter(msgType).addAll(deleteResult.data.messages);
                    }
                } else {
                    showToast(deleteResult.bstatus.des);
                }
                break;
            case PUSH_MSG_READ:
                BaseResult readResult = param.result;
                if (readResult.bstatus.code == 0) {
                    // 改变红点
                    ReadMsgResult result = (ReadMsgResult) readResult;
                    refreshByStatus(result.data.read);
                }
                break;
            // The server's unread counts come back, but the current tab's count is forced to 0
            // before the red dots are redrawn, so that tab's dot and the one-key-read button are
            // hidden. Every message in mResult is then set to readtype 2, which hides its unread
            // icon in bindView.
            case PUSH_MSG_ONE_KEY_READ:
                PushMsgBoxResult hasReadResult = (PushMsgBoxResult) param.result;
                if (hasReadResult.bstatus.code == 0) {
                    MsgStatusResult status = hasReadResult.data.read;
                    if (mMsgType == TYPE_SERVICE) {
                        status.serviceUnread = 0;
                    } else if (mMsgType == TYPE_RECOMMEND) {
                        status.choiceCount = 0;
                    } else if (mMsgType == TYPE_COMMUNITY) {
                        status.communityCount = 0;
                    }
                    // 改变红点
                    refreshByStatus(status);
                    ArrayList<PushMessage> msgs = mResult.data.messages;
                    for (PushMessage pushMessage : msgs) {
                        pushMessage.readtype = 2;
                    }
                    mAdapters.getAdapter(msgType).notifyDataSetChanged();

                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, hasReadResult.bstatus.des);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the result as mResult, builds fresh adapters for the given type, and puts that type's
     * load-more wrapper on the list.
     */
    private void setSearchResult(PushMsgBoxResult result, int msgType) {
        mResult = result;
        mAdapters.init(msgType, getApplicationContext(), result, this);
        list.setAdapter(mAdapters.getLoadMoreAdapter(msgType));
    }

    /**
     * Every way of closing reports RESULT_OK to a caller that used startActivityForResult.
     */
    @Override
    public void finish() {

        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * The list-area retry refreshes the current tab, and the full-screen retry runs the tab-pick
     * request again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atom_pub_btn_retry) {
            mSmallStateHelper.setViewShown(5);
            onRefresh(null);
        } else if (v.getId() == R.id.atom_pub_big_btn_retry) {
            mBigStateHelper.setViewShown(5);
            requestPickTab();
        }
    }

    /**
     * Rows that are not messages, such as the load-more row, get their own click through
     * performClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null) {
            if (!(parent.getItemAtPosition(position) instanceof PushMessage)) {
                view.performClick();
            } else {
                PushMessage item = (PushMessage) parent.getItemAtPosition(position);
                // 消息ID不合法
                if (item == null) {
                    QLog.d(TAG, "message info error...");
                } else {
                    // The tab type comes from the tab host index, not mMsgType; both are set
                    // together in onItemSelected and on the tab-pick answer.
                    int type = indexToType(mHost.getCurrentIndex());
                    PushMsgByIdParam rParam = new PushMsgByIdParam();
                    rParam.id = item.msgid;
                    Extra extra = new Extra();
                    extra.msgType = type;
                    rParam.msgType = type;
                    Request.startRequest(taskCallback, rParam, extra, PushMsgService.PUSH_MSG_READ, RequestFeature.CANCELABLE, RequestFeature.ADD_ONORDER);
                    if (mAdapters != null) {
                        MsgBoxAdapter msgAdapter = mAdapters.getAdapter(type);
                        if (msgAdapter != null) {
                            // The row is marked read locally before the server replies, so its
                            // unread icon disappears at once; the read answer only updates the red
                            // dots.
                            msgAdapter.setReadState(item.msgid, 2);
                        }
                    }
                    // A link that points back to this message center is not dispatched, and any
                    // error from parsing or dispatching the link is dropped.
                    try {
                        Uri data = Uri.parse(item.url);
                        if (isIntentToThis(data)) {
                            QLog.d(TAG, "拦截跳转，不再执行SchemaDispatcher....");
                        } else {
                            SchemeDispatcher.sendScheme(this, item.url);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Maps the long-pressed row to a message and, after the user confirms in a dialog, sends a
     * blocking delete request.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row position counts one row above the messages, so row 3 maps to message index 2.
        final PushMessage msg = mResult.data.messages.get(menuInfo.position - 1);
        switch (item.getItemId()) {
            case 0: // 删除
                new AlertDialog.Builder(getContext()).setTitle(R.string.atom_pub_notice).setMessage(R.string.atom_pub_sure_del)
                        .setPositiveButton(R.string.atom_pub_sure, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int type = getType();
                                PushMsgDeleteParam param = new PushMsgDeleteParam();
                                param.ids = msg.msgid;
                                param.msgType = type;
                                // The current row count goes to the server with the delete, and
                                // the Extra carries the message so the answer can remove that
                                // exact row.
                                param.count = mAdapters.getAdapter(type).getCount();
                                Extra extra = new Extra();
                                extra.msgType = type;
                                extra.extra = msg;
                                Request.startRequest(taskCallback, param, extra, PushMsgService.PUSH_MSG_DELETE,
                                        RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.atom_pub_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Reloads the current tab from start 0. The payload 0 selects the refresh branch, and
     * ADD_CANCELSAMET is passed so the request is set up against repeats of the same request, such
     * as pull-to-refresh and a retry tap.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        int type = getType();
        Extra extra = new Extra();
        extra.extra = 0;
        extra.msgType = type;

        PushMsgBoxParam param = new PushMsgBoxParam();
        param.start = 0;
        param.msgType = type;
        Request.startRequest(taskCallback, param, extra, PushMsgService.PUSH_MSG_BOX, RequestFeature.ADD_CANCELSAMET);
    }

    /**
     * Called by the load-more wrapper; asks for the next page of the current tab, or shows a toast
     * if that tab has no adapter yet.
     */
    @Override
    public void onLoad(AdapterView<?> view) {
        int index = mHost.getCurrentIndex();
        BaseAdapter adapter = mAdapters.getAdapter(indexToType(index));
        if (adapter != null) {
            Extra extra = new Extra();
            extra.extra = PAGE_REQUEST_TYPE_LOADMORE;
            extra.msgType = indexToType(index);

            PushMsgBoxParam param = new PushMsgBoxParam();
            param.msgType = indexToType(index);
            // The next page starts at the number of rows already loaded: with 20 messages shown,
            // the request asks from 20.
            param.start = adapter.getCount();
            Request.startRequest(taskCallback, param, extra, PushMsgService.PUSH_MSG_BOX);
        } else {
            showToast("未知错误!请稍后重试!");
        }
    }

    /**
     * The one-key-read button is hidden until the refresh answer runs refreshByStatus, which shows
     * it again only if the new tab has unread messages.
     */
    @Override
    public void onItemSelected(View v, int layoutId) {
        mOneKeyRead.setVisibility(View.INVISIBLE);
        int index = mHost.getCurrentIndex();
        int type = indexToType(index);
        mMsgType = type;
        updateEmptyView(type);

        // The list on screen is detached, so rows from the previous tab are not shown under the
        // new tab.
        list.setAdapter(null);
        mSmallStateHelper.setViewShown(5);
        onRefresh(null);
    }

    /**
     * Sets the empty-view text for one of the three tabs; any other type leaves the current text.
     */
    public void updateEmptyView(int type) {
        if (type == TYPE_SERVICE) {
            dealEmptyView(R.string.atom_pub_s_push_notice_service, R.string.atom_pub_s_push_notice_service_detail);
        } else if (type == TYPE_RECOMMEND) {
            dealEmptyView(R.string.atom_pub_s_push_notice_recommend, R.string.atom_pub_s_push_notice_recommend_detail);
        } else if (type == TYPE_COMMUNITY) {
            dealEmptyView(R.string.atom_pub_s_push_notice_community, R.string.atom_pub_s_push_notice_community_detail);
        }
    }

    /**
     * Does nothing if called before initList has created the empty view.
     */
    public void dealEmptyView(int topResId, int bottomResId) {
        if (mEmptyView != null) {
            mEmptyView.first.setText(topResId);
            mEmptyView.second.setText(bottomResId);
        }
    }

    public CharSequence getBoldText(int resId) {
        return TextUtil.toBold(null, getString(resId), null);
    }

    /**
     * 当跳转Intent跳转是本页面时
     */
    boolean isIntentToThis(Uri data) {
        // True only for a link using the app's own scheme with authority "home" and a module
        // parameter of "message", compared without case; any other scheme returns false before the
        // parameters are read.
        String scheme = data.getScheme();
        if (!GlobalEnv.getInstance().getScheme().equals(scheme)) {
            return false;
        }
        String authority = data.getEncodedAuthority();
        HashMap<String, String> myParams = IntentUtils.splitParams1(data);
        return "home".equalsIgnoreCase(authority) && "message".equalsIgnoreCase(myParams.get("module"));
    }

    /**
     * Index 0, 1 or 2 gives the type of equal value; any other index gives -1, which every per-tab
     * lookup treats as unknown.
     */
    public int indexToType(int index) {
        int type = -1;
        switch (index) {
            case 0:
                type = TYPE_SERVICE;
                break;
            case 1:
                type = TYPE_RECOMMEND;
                break;
            case 2:
                type = TYPE_COMMUNITY;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The reverse of indexToType; any other type, including TYPE_TAB_SELECET, gives -1.
     */
    public int typeToIndex(int type) {
        int index = -1;
        switch (type) {
            case TYPE_SERVICE:
                index = 0;
                break;
            case TYPE_RECOMMEND:
                index = 1;
                break;
            case TYPE_COMMUNITY:
                index = 2;
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * For each of the three tabs a count above 0 shows its red dot and 0 or less hides it, and
     * only the count of the current tab decides whether the one-key-read button is visible. A null
     * status changes nothing. Example: service 3 and featured 0 while on the featured tab shows
     * the service dot and hides the button.
     */
    public void refreshByStatus(MsgStatusResult result) {
        if (result == null) {
            QLog.d(TAG, "the msg status is null , can't refresh msg status...");
        } else {
            int index = typeToIndex(TYPE_SERVICE);
            QLog.d(TAG, "服务类 " + result.serviceUnread);
            if (result.serviceUnread > 0) {
                mHost.setShowRed(index);
                if (mMsgType == TYPE_SERVICE) {
                    mOneKeyRead.setVisibility(View.VISIBLE);
                }
            } else {
                mHost.setUnshowRed(index);
                if (mMsgType == TYPE_SERVICE) {
                    mOneKeyRead.setVisibility(View.INVISIBLE);
                }
            }

            index = typeToIndex(TYPE_RECOMMEND);
            QLog.d(TAG, "运营类 " + result.choiceCount);
            if (result.choiceCount > 0) {
                mHost.setShowRed(index);
                if (mMsgType == TYPE_RECOMMEND) {
                    mOneKeyRead.setVisibility(View.VISIBLE);
                }
            } else {
                mHost.setUnshowRed(index);
                if (mMsgType == TYPE_RECOMMEND) {
                    mOneKeyRead.setVisibility(View.INVISIBLE);
                }
            }

            index = typeToIndex(TYPE_COMMUNITY);
            QLog.d(TAG, "社区类 " + result.communityCount);
            if (result.communityCount > 0) {
                mHost.setShowRed(index);
                if (mMsgType == TYPE_COMMUNITY) {
                    mOneKeyRead.setVisibility(View.VISIBLE);
                }
            } else {
                mHost.setUnshowRed(index);
                if (mMsgType == TYPE_COMMUNITY) {
                    mOneKeyRead.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Current tab type from the tab host, -1 if its index is outside 0 to 2.
     */
    public int getType() {
        return indexToType(mHost.getCurrentIndex());
    }

    /**
     * Opens the message center without waiting for a result.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MessageBoxTabActivity.class));
    }

    public static void startActivityForResult(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(act, MessageBoxTabActivity.class), requestCode);
    }

    /**
     * Holds one message adapter and one load-more wrapper for each of the three tabs. A getter
     * returns null for an unknown type or a tab that has not loaded yet.
     */
    public static class TabsInfo {

        private MsgBoxAdapter allAdapter, recommedAdapter, communityAdatper;
        private LoadMoreAdapter allHasMoreAdapter, recommedHasMoreAdapter, communityHasMoreAdapter;

        /**
         * Replaces the adapter pair of the given type with new ones built on the result's message
         * list, and gives paging to the listener; an unknown type changes nothing.
         */
        public void init(int msgType, Context context, PushMsgBoxResult result, OnLoadMoreListener listener) {
            if (msgType == TYPE_SERVICE) {
                allAdapter = new MsgBoxAdapter(context, result.data.messages);
                allHasMoreAdapter = new LoadMoreAdapter(context, allAdapter, 0);
                allHasMoreAdapter.hasMore(result.data.hasmore);
                allHasMoreAdapter.setOnLoadMoreListener(listener);
            } else if (msgType == TYPE_RECOMMEND) {
                recommedAdapter = new MsgBoxAdapter(context, result.data.messages);
                recommedHasMoreAdapter = new LoadMoreAdapter(context, recommedAdapter, 0);
                recommedHasMoreAdapter.hasMore(result.data.hasmore);
                recommedHasMoreAdapter.setOnLoadMoreListener(listener);
            } else if (msgType == TYPE_COMMUNITY) {
                communityAdatper = new MsgBoxAdapter(context, result.data.messages);
                communityHasMoreAdapter = new LoadMoreAdapter(context, communityAdatper, 0);
                communityHasMoreAdapter.hasMore(result.data.hasmore);
                communityHasMoreAdapter.setOnLoadMoreListener(listener);
            }
        }

        public MsgBoxAdapter getAdapter(int msgType) {
            if (msgType == TYPE_SERVICE) {
                return allAdapter;
            } else if (msgType == TYPE_RECOMMEND) {
                return recommedAdapter;
            } else if (msgType == TYPE_COMMUNITY) {
                return communityAdatper;
            } else {
                return null;
            }
        }

        public LoadMoreAdapter getLoadMoreAdapter(int msgType) {
            if (msgType == TYPE_SERVICE) {
                return allHasMoreAdapter;
            } else if (msgType == TYPE_RECOMMEND) {
                return recommedHasMoreAdapter;
            } else if (msgType == TYPE_COMMUNITY) {
                return communityHasMoreAdapter;
            } else {
                return null;
            }
        }
    }

    /**
     * Binds PushMessage rows, shows an unread icon and chooses the divider by position.
     */
    static class MsgBoxAdapter extends QSimpleAdapter<PushMessage> {

        public MsgBoxAdapter(Context context, List<PushMessage> objects) {
            super(context, objects);
        }

        /**
         * Finds the row with indexOf and a probe message that carries only the id, so the match
         * depends on how PushMessage defines equality; the id must be in the list.
         */
        public synchronized void setReadState(String id, int i) {
            PushMessage object = new PushMessage();
            object.msgid = id;
            mObjects.get(mObjects.indexOf(object)).readtype = i;
            notifyDataSetChanged();
        }

        /**
         * Registers each child id on the row so bindView can fetch it with getViewFromTag.
         */
        @Override
        protected View newView(Context context, ViewGroup parent) {
            View view = inflate(R.layout.atom_pub_item_push_message, parent);

            setIdToTag(view, R.id.atom_pub_tx_time);
            setIdToTag(view, R.id.atom_pub_tx_title);
            setIdToTag(view, R.id.atom_pub_tx_content);
            setIdToTag(view, R.id.atom_pub_iv_unread);
            setIdToTag(view, R.id.atom_pub_line_common);
            setIdToTag(view, R.id.atom_pub_line_last);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, PushMessage item, int position) {
            // 获取控件
            TextView title = (TextView) getViewFromTag(view, R.id.atom_pub_tx_title);
            TextView time = (TextView) getViewFromTag(view, R.id.atom_pub_tx_time);

            TextView content = (TextView) getViewFromTag(view, R.id.atom_pub_tx_content);
            View unread = getViewFromTag(view, R.id.atom_pub_iv_unread);

            View linec = getViewFromTag(view, R.id.atom_pub_line_common);
            View linel = getViewFromTag(view, R.id.atom_pub_line_last);

            ViewUtils.setOrHide(title, item.title);
            ViewUtils.setOrHide(time, item.time);
            // Only readtype 1 shows the unread icon, so setting 2 on read hides it.
            ViewUtils.setOrHide(unread, item.readtype == 1);
            ViewUtils.setOrHide(content, item.content);

            // The last row shows the last-row divider and every other row the common one: with 5
            // rows, only position 4 gets the last-row divider.
            ViewUtils.setOrGone(linec, position != getCount()-1);
            ViewUtils.setOrGone(linel, position == getCount()-1);
        }

    }
}
