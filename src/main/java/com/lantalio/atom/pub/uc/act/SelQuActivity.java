/*
 * Third and last step of the address picker. It receives an Address with province and city set,
 * requests the districts under the city code and lists them. Tapping a district writes its code
 * and name into the received Address and returns OK with it at once; SelCityActivity and then
 * SelProvinceActivity pass that result up unchanged. When the response has hasNext false, or an
 * empty list, the screen returns OK with the bundle it was started with, so the caller gets the
 * Address without a district.
 */
package com.lantalio.atom.pub.uc.act;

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
 * @description 三级地址选择页面
 */
public class SelQuActivity extends CommonActivity {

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
    @From(R.id.atom_pub_address_qu)
    private TextView selqu_tv;
    @From(R.id.atom_pub_address_city)
    private TextView selcity_tv;
    @From(R.id.atom_pub_address_province)
    private TextView selprovince_tv;
    private AddressSelAdapter adapter;
    private DeliveryAddressResult addressresult;
    private BusinessStateHelper stateHelper;
    /**
     * The Address from SelCityActivity; the chosen district is written into it and it becomes the
     * result.
     */
    private UCAddContactParam.Address address;
    private boolean isInterF = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_address_sel);
        setTitleBar(getString(R.string.atom_pub_delivery_address), true, new TitleBarItem[0]);
        address = (UCAddContactParam.Address) myBundle.getSerializable("qAddress");
        // getBoolean gives false when the key is absent, replacing the true initializer.
        isInterF = myBundle.getBoolean("isInterF");
        // No Address means no city code to query; the screen closes with a canceled result, which
        // SelCityActivity ignores.
        if(address == null) {
            finish();
        } else {
            btnRetry.setOnClickListener(new QOnClickListener(this));
            selprovince_tv.setText(address.provinceName);
            // Both chosen names are shown, but only the province tab is recoloured and given the
            // unselected icon; the city tab keeps what the layout gives it.
            selcity_tv.setText(address.cityName);
            selprovince_tv.setTextColor(getResources().getColor(R.color.atom_pub_has_transparent_white));
            Drawable addrUnselect = getResources().getDrawable(R.drawable.atom_pub_address_unselected);
            // setCompoundDrawables needs bounds already set, so each icon is sized to its minimum
            // width and height.
            addrUnselect.setBounds(0, 0, addrUnselect.getMinimumWidth(), addrUnselect.getMinimumHeight());
            selprovince_tv.setCompoundDrawables(addrUnselect, null, null, null);

            selqu_tv.setTextColor(Color.WHITE);
            Drawable addrSelect = getResources().getDrawable(R.drawable.atom_pub_address_selected);
            addrSelect.setBounds(0, 0, addrSelect.getMinimumWidth(), addrSelect.getMinimumHeight());
            selqu_tv.setCompoundDrawables(addrSelect, null, null, null);
            
            stateHelper = new BusinessStateHelper(this, mainView, rlLoadingContainer, llNetworkFailed);
            // State 5 before the request; a null response or network error switches to state 3,
            // and a built list to state 1.
            stateHelper.setViewShown(5);
            // Requests the districts of address.city.
            requestDistrict();
        }
    }
    
    private void requestDistrict() {
        DeliveryAddressParam param = new DeliveryAddressParam();
        // The city code picked in SelCityActivity is the parent whose districts are requested.
        param.code = address.city;
        param.isInterF = isInterF;
        Request.startRequest(taskCallback, param, UCServiceMap.DELIVERY_ADDRESS,
                new RequestFeature[0]);
    }
    
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.DELIVERY_ADDRESS) {
            addressresult = (DeliveryAddressResult) param.result;
            if (addressresult != null) {
                if (addressresult.bstatus.code == 0) {
                    // Unlike the other steps, hasNext is checked before the list; false returns OK
                    // with myBundle without building the list or calling setViewShown.
                    if(addressresult.data.hasNext) {
                        initlistview();
                    } else {
                        qBackForResult(RESULT_OK, myBundle);
                    }
                } else {
                    // A non-zero code only shows bstatus.des; the view state is not changed here.
                    qShowAlertMessage(getString(R.string.atom_pub_notice), addressresult.bstatus.des);
                }
            } else {
                // A null response shows state 3, from which the retry button re-sends
                // requestDistrict.
                stateHelper.setViewShown(3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnRetry)) {
            requestDistrict();
        }
        
    }

    /**
     * Same state as a null response, so the retry button can re-send the request.
     */
    public void onNetError(NetworkParam param) {
        stateHelper.setViewShown(3);
    }

    private void initlistview() {
        stateHelper.setViewShown(1);
        // A null or empty list returns the received bundle, giving the caller province and city
        // with no district.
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
                    Bundle bundle = new Bundle();
                    // The district is set on the same Address that arrived, so the result carries
                    // province, city and district together.
                    address.district = selAddressContent.code;
                    address.districtName = selAddressContent.name;
                    bundle.putSerializable("qAddress", address);
                    bundle.putBoolean("isInterF", isInterF);
                    // No further step opens; this bundle goes through the onActivityResult of
                    // SelCityActivity and then SelProvinceActivity to the first caller.
                    qBackForResult(RESULT_OK, bundle);
                }
            });
        }
    }
}
