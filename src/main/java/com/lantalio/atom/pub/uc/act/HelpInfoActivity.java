/*
 * Shows a list of help items, reached in one of two ways. When started with a serialized item list
 * and a title, onCreate hands them straight to setData. When started with only a type,
 * TYPE_USER_GUIDE fetches the guide list from the server, and onMsgSearchComplete passes it to
 * setData. A BusinessStateHelper, created only on the fetch path, switches between the loading,
 * list, failure-text and network-error views, and the retry button repeats the fetch.
 */
package com.lantalio.atom.pub.uc.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.HelpInfoListAdapter;
import com.lantalio.atom.pub.uc.model.bean.HelpInfoItem;
import com.lantalio.atom.pub.uc.model.req.UserGuiderParam;
import com.lantalio.atom.pub.uc.model.res.UserGuideResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;

import java.util.ArrayList;

public class HelpInfoActivity extends CommonFlipActivity {
    
    /**
     * Value stored under the "type" extra by the one-argument startActivity; any other type
     * fetches nothing.
     */
    public static final int TYPE_USER_GUIDE = 2; //使用指南
    
    @From(R.id.atom_pub_listView)
    private ListView listView;
    @From(R.id.atom_pub_btn_retry)
    private Button btnRetry;
    @From(R.id.atom_pub_ll_network_failed)
    private View llNetworkFailed;
    @From(R.id.atom_pub_rl_loading_container)
    private View rlLoadingContainer;
    @From(R.id.atom_pub_tx_filter_failed)
    private TextView tx_filter_failed;
    @From(R.id.atom_pub_txBase)
    private TextView txBase;
	private static final String HELP_ITEM = "helpItems";
	private static final String TITLE = "title";
	private ArrayList<HelpInfoItem> mHelpItems = null;
	private HelpInfoListAdapter adapter = null;
	private BusinessStateHelper stateHelper;
	private int type=0;
	 private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_help_list);
        setTitleBar(true);
        
        // The presence of the item-list key decides the path. With it, the list is shown without
        // any request, and type stays 0.
        if (myBundle != null) {
            if (!myBundle.containsKey(HELP_ITEM)) {
                type = myBundle.getInt("type");
                switch (type) {
                case TYPE_USER_GUIDE:
                    toUserGuideRequest();
                    break;
                }
            } else {
                mHelpItems = (ArrayList<HelpInfoItem>) myBundle.getSerializable(HELP_ITEM);
                title = myBundle.getString(TITLE);
                setData(mHelpItems);
            }
        }
        btnRetry.setOnClickListener(new QOnClickListener(this));
    }
    
    private void toUserGuideRequest() {
        // A new helper is built on each call, including retries, and ties the list, loading,
        // failure and failure-text views together.
        stateHelper = new BusinessStateHelper(this, listView, rlLoadingContainer, llNetworkFailed, tx_filter_failed,
                null);
        mTitleBar.setTitle("使用指南");
        // Set before the request starts; the reply and error handlers below switch it to other
        // codes.
        stateHelper.setViewShown(5);
        UserGuiderParam param = new UserGuiderParam();
        param.type = "tutorials";
        Request.startRequest(taskCallback, param, UCServiceMap.USER_GUIDE);
    }
    
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        switch ((UCServiceMap) param.key) {
            case USER_GUIDE:
                UserGuideResult ugResult = (UserGuideResult) param.result;
                // A non-zero code leaves the list unset and shows the server's description in the
                // failure text view.
                if (ugResult.bstatus.code == 0) {
                    setData(ugResult.data.list);
                    
                } else {
                    stateHelper.setViewShown(2);
                    tx_filter_failed.setText(ugResult.bstatus.des);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onNetError(NetworkParam param) {
        stateHelper.setViewShown(3);
    }
    
    /**
     * The helper is absent on the direct-list path, hence the null check. The title is applied
     * only when non-empty, so on the guide path the title set in toUserGuideRequest stays.
     */
    private void setData(ArrayList<HelpInfoItem> mHelpItems) {
        if (stateHelper != null) {
            stateHelper.setViewShown(1);
        }
        adapter = new HelpInfoListAdapter(this, mHelpItems);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(title)){
        mTitleBar.setTitle(title);
        }
       
    }
	
	@SuppressWarnings({"rawtypes","unchecked"})
	public static void startActivity(IBaseActFrag context, ArrayList<HelpInfoItem> helpItem,String title) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(HELP_ITEM, helpItem);
		bundle.putString(TITLE, title);
		context.qStartActivity(HelpInfoActivity.class, bundle);
	}
	
	/**
	 * 使用指南
	 * @param context
	 */
	public static void startActivity(IBaseActFrag context) {
	    Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_USER_GUIDE);
        context.qStartActivity(HelpInfoActivity.class, bundle);
    }
    
    @Override
    public void onClick(View v) {
        // Retry refetches only for the guide type. On the direct-list path type is 0, so the click
        // does nothing.
        if (v != null && v.equals(btnRetry)) {
            switch (type) {
            case TYPE_USER_GUIDE:
                toUserGuideRequest();
                break;
            }
        }
    }
}
