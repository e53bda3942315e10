/*
 * Second step of a chained address picker. It receives an Address holding a province, plus the
 * isInterF flag, then requests the cities under that province's code and lists them. Tapping a
 * city writes its code and name into that same Address and opens SelQuActivity. An OK result from
 * there is forwarded unchanged to this screen's caller. When the response has no cities, the
 * screen returns OK at once with the bundle it was started with. stateHelper is given the content,
 * loading-container and network-failure views, and is told a state number before the request, on
 * failure and when the list is ready.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * @description 二级地址选择页面
 */
public class SelCityActivity extends CommonActivity {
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
    @From(R.id.atom_pub_address_city)
    private TextView selcity_tv;
    @From(R.id.atom_pub_address_province)
    private TextView selprovince_tv;
    private AddressSelAdapter adapter;
    /**
     * Last parsed response; the row click listener reads the chosen entry from its root list by
     * position, so it must stay the list the adapter was built from.
     */
    private DeliveryAddressResult addressresult;
    private BusinessStateHelper stateHelper;
    /**
     * The Address passed in as qAddress; the chosen city is written into this same object before
     * it goes to SelQuActivity.
     */
    private UCAddContactParam.Address address;
    /**
     * Request code for SelQuActivity; onActivityResult acts only on results carrying it.
     */
    private static final int TOSELQU = 1;
    private boolean isInterF = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_address_sel);
        setTitleBar(getString(R.string.atom_pub_delivery_address), true, new TitleBarItem[0]);
        // Bundle.getBoolean returns false when the key is absent, so the field's true initializer
        // is always replaced here.
        isInterF = myBundle.getBoolean("isInterF");
        address = (UCAddContactParam.Address) myBundle.getSerializable("qAddress");
        // Without an Address there is no province code to query; finish() without setResult leaves
        // the result canceled, which SelProvinceActivity ignores.
        if(address == null) {
            finish();
        } else {
            btnRetry.setOnClickListener(new QOnClickListener(this));
            // The header shows the chosen province with the unselected icon and the city tab in
            // white with the selected icon, marking this as the current step.
            selprovince_tv.setText(address.provinceName);
            selprovince_tv.setTextColor(getResources().getColor(R.color.atom_pub_has_transparent_white));
            Drawable addrUnselect = getResources().getDrawable(R.drawable.atom_pub_address_unselected);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is
            // sized to its minimum width and height first.
            addrUnselect.setBounds(0, 0, addrUnselect.getMinimumWidth(), addrUnselect.getMinimumHeight());
            selprovince_tv.setCompoundDrawables(addrUnselect, null, null, null);
            
            Drawable addrSelect = getResources().getDrawable(R.drawable.atom_pub_address_selected);
            addrSelect.setBounds(0, 0, addrSelect.getMinimumWidth(), addrSelect.getMinimumHeight());
            selcity_tv.setTextColor(Color.WHITE);
            selcity_tv.setCompoundDrawables(addrSelect, null, null, null);
            
            stateHelper = new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
            // State 5 is set before the request goes out; onNetError and a null response later
            // switch to state 3, and a successful list to state 1.
            stateHelper.setViewShown(5);
            requestCity();
        }
    }

    private void requestCity() {
        DeliveryAddressParam param = new DeliveryAddressParam();
        // All three steps send the same DELIVERY_ADDRESS request and differ only in code; here it
        // is the province's code, so the response lists the entries under that province.
        param.code = address.province;
        param.isInterF = isInterF;
        Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS,
                new RequestFeature[0]);
    }

    /**
     * Shows the same state as a null response; the retry button then calls requestCity again.
     */
    public void onNetError(NetworkParam param) {
        stateHelper.setViewShown(3);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only the address response is handled: bstatus.code 0 builds the list, and any other code
        // shows bstatus.des in an alert without changing the view state.
        if (param.key == UCServiceMap.DELIVERY_ADDRESS) {
            addressresult = (DeliveryAddressResult) param.result;
            if (addressresult != null) {
                if (addressresult.bstatus.code == 0) {
                    initlistview();
                } else {
                    qShowAlertMessage(getString(R.string.atom_pub_notice), addressresult.bstatus.des);
                }
            } else {
                stateHelper.setViewShown(3);
            }
        }
    }

    private void initlistview() {
        stateHelper.setViewShown(1);
        // A null or empty root means the province has no cities, so the caller gets back myBundle
        // with only the province filled in the Address.
        if(addressresult.data.root == null || addressresult.data.root.size() == 0) {
            //如果没有下级地址，就直接返回
            qBackForResult(RESULT_OK, myBundle);
        } else {
            adapter = new AddressSelAdapter(this, addressresult.data.root);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes addressresult.data.root directly, the same list the adapter
                    // was given.
                    DeliveryAddressResult.AddressContent selAddressContent = addressresult.data.root.get(position);
                    String content = selAddressContent.name;
                    String code = selAddressContent.code;
                    Bundle bundle = new Bundle();
                    if(address == null) {
                        address = new UCAddContactParam.Address();
                    }
                    // The city is written into the shared address, so picking another city after
                    // coming back replaces the earlier one.
                    address.city = code;
                    address.cityName = content;
                    bundle.putSerializable("qAddress", address);
                    bundle.putBoolean("isInterF", isInterF);
                    // SelQuActivity gets the province and city; its result comes back through
                    // onActivityResult with TOSELQU.
                    qStartActivityForResult(SelQuActivity.class, bundle, TOSELQU);
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Only the retry button is handled; it re-sends the same city request.
        if(v.equals(btnRetry)) {
            requestCity();
        }
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from SelQuActivity is passed up, with its extras as-is; a canceled one
        // leaves this list open for another choice.
        if(requestCode==TOSELQU&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            qBackForResult(RESULT_OK, bundle);
        }
    }
    
}
