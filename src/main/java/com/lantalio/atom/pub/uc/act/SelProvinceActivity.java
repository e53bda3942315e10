/*
 * First step of the address picker. It requests the top-level list with the fixed code "1" and
 * shows it. For a tapped row it builds a new Address holding only that row's code and name as the
 * province. That Address and the isInterF flag go to SelCityActivity, and an OK result from there,
 * carrying the Address completed by later steps, is returned as-is to this screen's caller. An
 * empty list returns OK at once with the bundle this screen was started with, and the retry button
 * re-sends the same request.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.AddressSelAdapter;
import com.lantalio.atom.pub.uc.model.req.DeliveryAddressParam;
import com.lantalio.atom.pub.uc.model.req.UCAddContactParam;
import com.lantalio.atom.pub.uc.model.res.DeliveryAddressResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;

/**
 * @description 省级地址选择页面
 */
public class SelProvinceActivity extends CommonActivity {
    
    @From(R.id.atom_pub_address_sel_view)
    private LinearLayout mainView;
    @From(R.id.atom_pub_btn_retry)
    private Button btnRetry;
    @From(R.id.atom_pub_ll_network_failed)
    private View llNetworkFailed;
    @From(android.R.id.list)
    private ListView listview;
    @From(R.id.atom_pub_rl_loading_container)
    private View rlLoadingContainer;
    private AddressSelAdapter adapter;
    /**
     * Last parsed response; row clicks read their entry from its root list by position.
     */
    private DeliveryAddressResult addressresult;
    private BusinessStateHelper stateHelper;
    /**
     * Replaced in onCreate by the incoming value, which is false when absent, then passed to the
     * request and to SelCityActivity.
     */
    private boolean isInterF = true;
    /**
     * Request code for SelCityActivity, checked in onActivityResult.
     */
    private static final int TOSELCITY = 0;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_address_sel);
        setTitleBar(getString(R.string.atom_pub_delivery_address), true, new TitleBarItem[0]);
        isInterF = myBundle.getBoolean("isInterF");
        btnRetry.setOnClickListener(new QOnClickListener(this));
        stateHelper = new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
        // State 5 before the first request; onNetError and a null response switch to state 3, and
        // a successful one to state 1.
        stateHelper.setViewShown(5);
        requestProvince();
        
        
    }
    
    private void requestProvince() {
        DeliveryAddressParam param = new DeliveryAddressParam();
        // There is no parent Address at this level, so a fixed code is sent; each later step sends
        // the code picked in the step before.
        param.code = "1";
        param.isInterF = isInterF;
        Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS,
                new RequestFeature[0]);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Unlike the other steps, this uses equals(). A missing result shows the network-failure
        // view, as in the city and district steps.
        if (param.key.equals(UCServiceMap.DELIVERY_ADDRESS)) {
            addressresult = (DeliveryAddressResult) param.result;
            if (addressresult == null) {
                stateHelper.setViewShown(3);
            } else if (addressresult.bstatus.code == 0) {
                stateHelper.setViewShown(1);
                initlistview();
            } else {
                qShowAlertMessage(getString(R.string.atom_pub_notice), addressresult.bstatus.des);
            }
        }
    }

    private void initlistview() {
        stateHelper.setViewShown(1);
        // With no entries the screen returns OK with myBundle, which carries only what this
        // screen's caller put in it and no Address from this step.
        if(addressresult.data.root == null || addressresult.data.root.size() == 0) {
            //如果没有下级地址，就直接返回
            qBackForResult(RESULT_OK, myBundle);
        } else {
            adapter = new AddressSelAdapter(this, addressresult.data.root);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeliveryAddressResult.AddressContent selAddressContent = addressresult.data.root.get(position);
                    String content = selAddressContent.name;
                    String code = selAddressContent.code;
                    Bundle bundle = new Bundle();
                    // A fresh Address per tap, so a province picked earlier and backed out of
                    // leaves no city or district in the next one.
                    UCAddContactParam.Address address = new UCAddContactParam.Address();
                    address.province = code;
                    address.provinceName = content;
                    bundle.putSerializable("qAddress", address);
                    bundle.putBoolean("isInterF", isInterF);
                    // SelCityActivity reads qAddress and isInterF from this bundle and closes
                    // without a result if qAddress is missing.
                    qStartActivityForResult(SelCityActivity.class, bundle, TOSELCITY);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled; it re-sends the province request.
        if(v.equals(btnRetry)) {
            requestProvince();
        }
        
    }

    public void onNetError(NetworkParam param) {
        stateHelper.setViewShown(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from SelCityActivity are passed on; backing out of the city list leaves
        // this list open.
        if(requestCode==TOSELCITY&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            qBackForResult(RESULT_OK, bundle);
        }
    }
    
}
