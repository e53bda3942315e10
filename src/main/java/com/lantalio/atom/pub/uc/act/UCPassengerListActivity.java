/*
 * Loads the signed-in user's saved passengers from the service, shows them in a list, and lets the
 * user edit one by tapping it, add one with the add button, or delete one with a long press. List
 * requests start in onCreate and from the retry button. Both list and delete responses arrive in
 * onMsgSearchComplete, which on code 0 stores the result in passengerListResult and rebuilds the
 * adapter through initListView. passengerListResult is the shared state: item taps read from it,
 * and the add and modify screens hand back a replacement data block through onActivityResult.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.UCPassengerListAdapter;
import com.lantalio.atom.pub.uc.model.bean.Passenger;
import com.lantalio.atom.pub.uc.model.req.PassengerListParam;
import com.lantalio.atom.pub.uc.model.req.UCDelPassengerParam;
import com.lantalio.atom.pub.uc.model.res.PassengerListResult;
import com.lantalio.atom.pub.uc.utils.UCFastLoginHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;

/**
 * 常用乘机人列表
 */
public class UCPassengerListActivity extends CommonFlipActivity {
	/**
	 * Request codes for the add and modify screens; onActivityResult accepts a returned list only
	 * for these two.
	 */
	private static final int TO_ADD_PASSENGER = 1; // 跳转到添加乘机人界面
	private static final int TO_MODIFY_PASSENGER = 2; // 跳转到修改乘机人界面
	/**
	 * Extra key for the caller's mode; TYPE_UC makes an expired login close this screen instead of
	 * starting fast login.
	 */
	public static final String TYPE = "type";
	public static final int TYPE_UC = 1;

	@From(android.R.id.list)
	private ListView passengerListView;
	/**
	 * Replaced with a new adapter each time the list changes, rather than updated in place.
	 */
	private UCPassengerListAdapter passengerListAdapter;
	@From(R.id.atom_pub_btn_add_passenger)
	private Button addPassengerLay;
	@From(android.R.id.empty)
	private TextView emptyView;
	/**
	 * Latest successful list response; item taps index into its passengers, so it must match what
	 * the adapter shows.
	 */
	private PassengerListResult passengerListResult;
	@From(R.id.atom_pub_last_line)
	private View lastLine;
	@From(R.id.atom_pub_atom_pub_passangerlistmain_lay)
	private LinearLayout mainView;
	/**
	 * Switches between mainView, the loading container and the network-failure layout. It is set
	 * to 5 before each list request, 3 on a missing result or network error, and 1 once the list
	 * is shown.
	 */
	private BusinessStateHelper stateHelper;
	@From(R.id.atom_pub_rl_loading_container)
	private View rlLoadingContainer;
	/** 因为网络异常显示的布局 */
	@From(R.id.atom_pub_ll_network_failed)
	private View llNetworkFailed;
	@From(R.id.atom_pub_btn_retry)
	private Button btnRetry;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_uc_passenger_list);
		setTitleBar("常用旅客", true, new TitleBarItem[0]);
		type = myBundle.getInt(TYPE);
		passengerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// pos indexes the same passengers list the current adapter was built from, so rows
				// and entries line up.
				Passenger passengertempInfo = passengerListResult.data.passengers
						.get(pos);
				Bundle myBundle = new Bundle();
				myBundle.putSerializable("Passengers", passengertempInfo);
				// The edited list comes back through onActivityResult under TO_MODIFY_PASSENGER.
				qStartActivityForResult(UCModifyPassengerActivity.class, myBundle,
						TO_MODIFY_PASSENGER);
			}
		});
		// 添加乘机人按钮设置
		addPassengerLay.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				qStartActivityForResult(UCAddPassengerActivity.class, null, TO_ADD_PASSENGER);
			}
		}));


		stateHelper = new BusinessStateHelper(this, mainView, rlLoadingContainer,
				llNetworkFailed);
		stateHelper.setViewShown(5);
		requestPassengerList();
		// 空视图设置
		emptyView.setText("暂无常用乘客");
		// The ListView shows emptyView instead of rows whenever the adapter has no items.
		passengerListView.setEmptyView(emptyView);
		// The activity itself handles long presses, in onItemLongClick below.
		passengerListView.setOnItemLongClickListener(this);
		// Retry rebuilds the same parameters as requestPassengerList, so a change to one must be
		// copied to the other.
		btnRetry.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stateHelper.setViewShown(5);
				PassengerListParam param = new PassengerListParam();
				param.userName = UCUtils.getInstance().getUsername();
				param.uuid = UCUtils.getInstance().getUuid();
				param.serviceType = -1;
				Request.startRequest(taskCallback, param,
						UCServiceMap.UC_PASSENGER_LIST);
			}
		}));
	}

	/**
	 * Asks for confirmation and then sends a delete request carrying the passenger's id. Rows
	 * whose adapter item is not a Passenger get no dialog. Returning true consumes the long press
	 * in every case, so no item tap and no edit screen follow it.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
								   int position, long id) {
		Object obj = parent.getAdapter().getItem(position);
		if (obj != null && obj instanceof Passenger) {
			final Passenger passenger = (Passenger) obj;

			AlertDialog alertDialog = new AlertDialog.Builder(getContext())
					.setTitle(R.string.atom_pub_notice)
					.setMessage("确定要删除乘机人" + passenger.name + "?")
					.setPositiveButton(R.string.atom_pub_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							UCDelPassengerParam param = new UCDelPassengerParam();
							param.rid = passenger.id;
							param.userName = UCUtils.getInstance().getUsername();
							param.uuid = UCUtils.getInstance().getUuid();
							// The delete is sent as a blocking, cancelable request; its answer is
							// handled under UC_DEL_PAEENEGER in onMsgSearchComplete.
							Request.startRequest(taskCallback, param, UCServiceMap.UC_DEL_PAEENEGER, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.atom_pub_cancel, null).create();
			alertDialog.show();

		}

		return true;
	}

	/**
	 * Sends the list request for the current user; the response is handled in onMsgSearchComplete.
	 */
	private void requestPassengerList() {
		PassengerListParam param = new PassengerListParam();
		param.userName = UCUtils.getInstance().getUsername();
		param.uuid = UCUtils.getInstance().getUuid();
		param.serviceType = -1;
		Request.startRequest(taskCallback, param, UCServiceMap.UC_PASSENGER_LIST);
	}

	/**
	 * Takes the PassengerListData returned by the add or modify screen and shows it without a new
	 * request. It is applied only when a list has already loaded here; otherwise the returned data
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//添加或修改成功
		if ((requestCode == TO_ADD_PASSENGER || requestCode == TO_MODIFY_PASSENGER) && resultCode == Activity.RESULT_OK) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				PassengerListResult.PassengerListData passengerListData = (PassengerListResult.PassengerListData) myBundle.getSerializable("PassengerListData");
				if (passengerListData != null &&  passengerListResult != null) {
					passengerListResult.data = passengerListData;
					passengerListAdapter = new UCPassengerListAdapter(this, passengerListResult.data.passengers);
					passengerListView.setAdapter(passengerListAdapter);
					passengerListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Routes responses by service key. Code 0 shows the list. Code 600 means the login has lapsed:
	 * the cookie is removed and either the screen closes or fast login starts, depending on type.
	 * Any other code shows the server's message and leaves the current view as it was.
	 */
	@Override
	public void onMsgSearchComplete(NetworkParam result) {
		super.onMsgSearchComplete(result);

		if (UCServiceMap.UC_PASSENGER_LIST.equals(result.key)) {
			passengerListResult = (PassengerListResult) result.result;
			if (passengerListResult != null) {
				if (passengerListResult.bstatus.code == 0) {
					initListView();
				} else if (passengerListResult.bstatus.code == 600) {
					UCUtils.getInstance().removeCookie();
					showToast(getString(R.string.atom_pub_login_lose_efficacy));
					if (type == TYPE_UC) {
						finish();
					} else {//其他产线fastlogin
						new UCFastLoginHelper.UCFastLoginHelperBuilder(this, 0, true)
								.build().startActivity();
					}
				} else {
					qShowAlertMessage(getString(R.string.atom_pub_notice), passengerListResult.bstatus.des);
				}
			} else {
				// A missing result is shown the same way as a network error.
				stateHelper.setViewShown(3);
			}
		} else if (UCServiceMap.UC_DEL_PAEENEGER.equals(result.key)) {
			// Deletion handling matches list loading, because the delete service answers with the
			// refreshed list. Only a successful answer replaces the list that item clicks read.
			PassengerListResult delResult = (PassengerListResult) result.result;
			if (delResult != null) {
				if (delResult.bstatus.code == 0) {
					passengerListResult = delResult;
					initListView();
				} else if (delResult.bstatus.code == 600) {
					UCUtils.getInstance().removeCookie();
					showToast(getString(R.string.atom_pub_login_lose_efficacy));
					if (type == TYPE_UC) {
						finish();
					} else {//其他产线fastlogin
						new UCFastLoginHelper.UCFastLoginHelperBuilder(this, 0, true)
								.build().startActivity();
					}
				} else {
					qShowAlertMessage(getString(R.string.atom_pub_notice), delResult.bstatus.des);
				}
			} else {
				stateHelper.setViewShown(3);
			}
		}
	}

	/**
	 * Every failed request, whether a list or a delete, switches to the network-failure layout
	 * that holds the retry button.
	 */
	@Override
	public void onNetError(NetworkParam param) {
		stateHelper.setViewShown(3);
	}

	/**
	 * Rebuilds the adapter from passengerListResult and shows the list. The separator line appears
	 * only when there is at least one row; for example, an empty list hides it and leaves
	 * emptyView showing.
	 */
	private void initListView() {
		// A null passenger list is shown as an empty one, so no row of the previous list stays.
		if (passengerListResult.data.passengers == null) {
			passengerListResult.data.passengers = new ArrayList<Passenger>();
		}
		if (passengerListResult.data.passengers != null) {
			passengerListAdapter = new UCPassengerListAdapter(this,
					passengerListResult.data.passengers);
			passengerListView.setAdapter(passengerListAdapter);
			passengerListAdapter.notifyDataSetChanged();
		}
		if (passengerListAdapter != null && passengerListAdapter.getCount() > 0) {
			lastLine.setVisibility(View.VISIBLE);
		} else {
			lastLine.setVisibility(View.GONE);
		}
		// 列表显示
		stateHelper.setViewShown(1);
	}

}
