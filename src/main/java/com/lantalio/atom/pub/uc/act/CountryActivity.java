/*
 * Shows a country list fetched from the FLIGHT_PASSENGER_INTER_COUNTRY service and returns the row
 * the user taps to the caller as a result extra. The extra's key depends on select_type. onCreate
 * reads the type, starts the request through onRefresh and wires the search box.
 * onMsgSearchComplete fills the full list or shows the failure text, and onNetError switches to
 * the retry view. Typing posts a delayed MSG_REQUEST_SUGGESTION to the handler, which filters the
 * held result on a worker thread and then posts LOADED_SUGGESTION to swap the filtered list in.
 * changeViewVisiblity switches between the two lists.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.CountryAdapter;
import com.lantalio.atom.pub.uc.model.res.CountryResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家选择列表界面, mybundle中"select_type"为101代表选择适用标签(返回country_tag)，其他代表选择签发国家(返回country_issuance)
 */
public class CountryActivity extends CommonFlipActivity {

	@From(R.id.atom_pub_et_suggest)
	private EditText editText;
	@From(R.id.atom_pub_country_listview)
	private ListView countryListView;
	@From(R.id.atom_pub_listview)
	private ListView lvResult;
	@From(R.id.atom_pub_progressCircle)
	private ProgressBar progressCircle;
	@From(R.id.atom_pub_btn_clear)
	private ImageView btnClearImageView;
	@From(R.id.atom_pub_btn_retry)
	protected View btnRetry;
	/**
	 * Created in onCreate from the injected containers, before onRefresh first uses it; the other
	 * methods only pass it view codes.
	 */
	protected BusinessStateHelper stateHelper;
	/**
	 * Rebuilt on each successful response over result.data.countries and set on the full list.
	 */
	private CountryAdapter countryAdapter;
	/**
	 * Created once in onCreate and reused for every filter result shown in lvResult.
	 */
	private CountryAdapter countryResultAdapter;

	/**
	 * Handler codes: MSG_REQUEST_SUGGESTION is posted 500 ms after a non-empty edit and starts a
	 * filter, and LOADED_SUGGESTION is posted by the worker thread once countrySearchResultList is
	 * written.
	 */
	private static final int LOADED_SUGGESTION = 0x3e9;
	private static final int MSG_REQUEST_SUGGESTION = 0x3ea;

	/**
	 * Last service response; onRefresh asks again only while it is null or its bstatus.code is
	 * non-zero, and the filter reads its countries.
	 */
	private CountryResult result;
	private List<CountryResult.Countries> countrySearchResultList = null;

	/**
	 * 101 returns the pick under "country_tag"; any other value returns it under
	 * "country_issuance".
	 */
	private int type;

	@From(R.id.atom_pub_ll_container)
	protected LinearLayout llContainer;
	@From(R.id.atom_pub_rl_loading_container)
	protected View rlLoadingContainer;
	@From(R.id.atom_pub_ll_network_failed)
	protected View llNetworkFailed;
	@From(R.id.atom_pub_tx_filter_failed)
	protected TextView txFilterFailed;

	/**
	 * Caller-side options; only select_type is copied into the start bundle.
	 */
	public static class CountryArgs implements Serializable {
		public static final String TAG_Select_Type = "select_type";// 国家选择类型
		
		/**
		 * 选择类型，0:选择签发国家
		 */
		public int select_type = 0;
	}

	public static void startActivityForResult(Activity act, CountryArgs args,
			int requestCode) {
		Bundle bundle = new Bundle();		
		// With null args the bundle carries no select_type.
		if (args != null) {
			bundle.putInt(CountryArgs.TAG_Select_Type, args.select_type);
		}
		Intent intent = new Intent(act, CountryActivity.class);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_country);
		type = myBundle.getInt("select_type");// 101 代表添加标签
		// Must be built before onRefresh, which calls setViewShown on it.
		stateHelper = new BusinessStateHelper(this, llContainer,
				rlLoadingContainer, llNetworkFailed, txFilterFailed, null);
		onRefresh();
		// Must exist before changeViewVisiblity(0), which clears it.
		countryResultAdapter = new CountryAdapter(this);
		changeViewVisiblity(0);
		lvResult.setAdapter(countryResultAdapter);
		countryListView.setOnItemClickListener(this);
		lvResult.setOnItemClickListener(this);
		btnRetry.setOnClickListener(new QOnClickListener(this));
		// Caps the search text at 50 characters.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Drops any pending filter, so a burst of keystrokes runs one filter 500 ms after
				// the last of them.
				mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
				// Empty text needs no filter: the clear button hides and the full list shows at
				// once.
				if (s.length() == 0) {
					btnClearImageView.setVisibility(View.GONE);
					changeViewVisiblity(0);
				}
				else {
					mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnClearImageView.setOnClickListener(this);
	}

	protected Handler.Callback genCallback() {

		return new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_REQUEST_SUGGESTION: {
					progressCircle.setVisibility(View.VISIBLE);
					btnClearImageView.setVisibility(View.VISIBLE);
					// Filtering runs on a worker thread. The result goes back through
					// countrySearchResultList, and the adapter is only touched in
					// LOADED_SUGGESTION on the handler thread.
					// The text is read here, on the UI thread.
					final String searchStr = editText.getText().toString();
					new Thread(new Runnable() {
						public void run() {
							countrySearchResultList = getCountrySearchListResult(searchStr);
							mHandler.sendEmptyMessage(LOADED_SUGGESTION);
						}
					}).start();
					break;
				}
				case LOADED_SUGGESTION: {
					if (editText.length() == 0) { // cleared while filtering: the full list stays
						progressCircle.setVisibility(View.GONE);
						break;
					}
					countryResultAdapter.setData(countrySearchResultList);
					progressCircle.setVisibility(View.GONE);
					changeViewVisiblity(1);
					break;
				}
				}
				// Returning false lets the Handler also run its own handleMessage.
				return false;
			}
		};
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the mode back under select_type, so a recreated activity reads the same type in
		// onCreate.
		myBundle.putInt(CountryArgs.TAG_Select_Type, type);
		super.onSaveInstanceState(outState);
	}

	public void onRefresh() {
		// The request only goes out while no successful result is held, so the retry button
		// asks again after a failed answer.
		if (result == null || result.bstatus.code != 0) {
			stateHelper.setViewShown(5);
			Request.startRequest(taskCallback, null,
					UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY,
					new RequestFeature[0]);
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Answers for other services get only the superclass handling.
		if (param.key == UCServiceMap.FLIGHT_PASSENGER_INTER_COUNTRY) {
			result = (CountryResult) param.result;
			// On code 0 the full list is built from the countries; otherwise the service's des
			// text is shown in the failure view.
			if (result.bstatus.code == 0) {
				stateHelper.setViewShown(1);
				countryAdapter = new CountryAdapter(this,
						result.data.countries);
				countryListView.setAdapter(countryAdapter);
			} else {
				stateHelper.setViewShown(2);
				txFilterFailed.setText(param.result.bstatus.des);
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		super.onNetError(param);
		// The network-failure view carries the retry button.
		stateHelper.setViewShown(3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Both lists hold Countries rows, so the same cast serves taps on either list.
		CountryResult.Countries country = (CountryResult.Countries) parent
				.getItemAtPosition(position);
		// Rows with descType 0 (separators, the "无结果" row) cannot be picked. The search filter
		// leaves descType as it is.
		if (country.descType == 0) {
			return;
		}
		Intent intent = new Intent();
		if (type == 101) {
			intent.putExtra("country_tag", country);
		} else {
			intent.putExtra("country_issuance", country);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Retry goes through onRefresh, which sends nothing if a successful result is already
		// held.
		if (v.equals(btnRetry)) {
			onRefresh();
		} else if (v.equals(btnClearImageView)) {
			// Emptying the text fires onTextChanged with length 0, which hides the button and
			// brings back the full list.
			editText.setText("");
			hideSoftInput();
		}
	}

	/**
	 * 从已有数据中过滤与英文，中文名，或者ID字符串符合的子数据
	 */
	synchronized private List<CountryResult.Countries> getCountrySearchListResult(String searchStr) {
		List<CountryResult.Countries> countriesSearchResult = new ArrayList<CountryResult.Countries>();
		if (result != null && result.data != null
				&& !ArrayUtils.isEmpty(result.data.countries)) {
			for (CountryResult.Countries counrty : result.data.countries) {
				// The match is kept in a local, not in the shared countries that the full-list
				// adapter also shows, so separator rows keep descType 0 and are never matched.
				if (counrty.descType == 0) {
					continue;//隐藏掉首个分割具体descType == 0
				}
				// 1 means no match yet; only rows raised to 2 are added.
				int descType = 1;
					if (counrty.nameZh.startsWith(searchStr)) {
						descType = 2; //中文Name
					} else {
						if (counrty.country2code.toLowerCase().startsWith(
								searchStr.toLowerCase())) {
							descType = 2; // 2位简码
						} else {
							if(counrty.nameEN.toLowerCase().startsWith(searchStr.toLowerCase())){
							   descType = 2; // 英文名Name
						  } else {
							 if (counrty.code.toLowerCase().startsWith(
									searchStr.toLowerCase())) {
								  descType = 2; // 编码
							 }
						  }
						}
					}
					if(descType == 2){
						countriesSearchResult.add(counrty);
					}
			}
		}
		return countriesSearchResult;
	}

	/**
	 * 修改view显示栏
	 * @param status 状态: 等于0显示标准国家列表，等于1显示筛选后的国家列表
	 */
	public void changeViewVisiblity(int status) {
		if (status == 0) {
			countryListView.setVisibility(View.VISIBLE);

			// The filtered adapter loses its old rows here, so lvResult holds nothing until the
			// next LOADED_SUGGESTION sets new data.
			countryResultAdapter.clear();
			lvResult.setVisibility(View.GONE);
		} else if (status == 1) {
			lvResult.setVisibility(View.VISIBLE);
			countryListView.setVisibility(View.GONE);
		}
	}
}
