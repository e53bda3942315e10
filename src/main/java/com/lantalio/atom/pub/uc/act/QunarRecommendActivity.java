/*
 * Fetches a list of recommended apps and builds one item view per app inside llAppList. The
 * request carries an ext tag of 0, and onMsgSearchComplete handles only replies bearing that tag.
 * Failures and network errors switch a BusinessStateHelper to its error views, and the retry
 * button resends the same request. Tapping an item asks for confirmation, then opens the app's
 * link with an ACTION_VIEW intent.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.ViewPosition;
import com.lantalio.atom.pub.uc.model.res.QunarRecommendResult;
import com.lantalio.atom.pub.uc.utils.ImageLoader;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.RoundCornerImageView;

public class QunarRecommendActivity extends CommonFlipActivity {

	private QunarRecommendResult mRecommendResult = null;
	@From(R.id.atom_pub_rl_loading_container)
	private View rlLoadingContainer;
	@From(R.id.atom_pub_ll_network_failed)
	private View llNetworkFailed;
	@From(R.id.atom_pub_tx_filter_failed)
	private TextView tx_filter_failed;
	@From(R.id.atom_pub_llAppList)
	private LinearLayout llAppList;
	@From(R.id.atom_pub_llAppListOuter)
	private LinearLayout llAppListOuter;
	@From(R.id.atom_pub_btn_retry)
	private Button btnRetry;
	private BusinessStateHelper stateHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_qunar_recommend_page);
		setTitleBar("去哪儿精品应用", true);
		btnRetry.setOnClickListener(new QOnClickListener(this));
		stateHelper = new BusinessStateHelper(this, llAppListOuter,
				rlLoadingContainer, llNetworkFailed, tx_filter_failed, null);
		// Put into this state before the first request; setData and the error handlers switch it
		// later.
		stateHelper.setViewShown(5);
		Request.startRequest(taskCallback, null, Integer.valueOf(0),
				UCServiceMap.APP_RECOM);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		switch ((UCServiceMap) param.key) {
		case APP_RECOM:
			final QunarRecommendResult result = (QunarRecommendResult) param.result;
			// Replies whose ext tag is not 0 are ignored, even when the key matches.
			if ((Integer) param.ext == 0) {
				if (result.bstatus.code == 0) {
					setData(result);
				} else {
					stateHelper.setViewShown(2);
					tx_filter_failed.setText(result.bstatus.des);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		super.onNetError(param);
		stateHelper.setViewShown(3);
	}

	public void setData(final QunarRecommendResult result) {
		// Placement goes by index: the first entry is TOP with a divider, the last is BOTTOM
		// without one, and the rest are CENTER with one. A single entry takes the first branch, so
		// it is TOP with a divider; two entries become TOP and BOTTOM.
		for (int i = 0; i < result.data.appInfo.size(); i++) {
			QunarRecommendItemView view = new QunarRecommendItemView(this);
			if (i == 0) {
				view.setData(result.data.appInfo.get(i), true, ViewPosition.TOP);
			} else if (i == result.data.appInfo.size() - 1) {
				view.setData(result.data.appInfo.get(i), false,
						ViewPosition.BOTTOM);
			} else {
				view.setData(result.data.appInfo.get(i), true,
						ViewPosition.CENTER);
			}
			// Stored on the view so the shared click handler can find its entry through v rather
			// than through i.
			view.index = i;
			view.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final QunarRecommendResult.QunarRecommendData.AppInfo appInfo = result.data.appInfo
							.get(((QunarRecommendItemView) v).index);
					new AlertDialog.Builder(QunarRecommendActivity.this)
							.setTitle(getString(R.string.atom_pub_notice))
							.setMessage("是否下载" + appInfo.appName)
							.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Any exception from starting the view intent, such as
											// no app able to handle the link, is swallowed, and
											// the dialog is dismissed either way.
											Uri placeUri = Uri
													.parse(appInfo.url);
											try {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														placeUri));
											} catch (Exception e) {
											}
											dialog.dismiss();
										}
									})
							.setNegativeButton(
									getString(R.string.atom_pub_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}

									}).show();
				}
			}));
			llAppList.addView(view,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// The list is switched in only after every item has been added.
		stateHelper.setViewShown(1);
	}

	@Override
	public void onClick(View v) {
		if (v == btnRetry) {
			Request.startRequest(taskCallback, null, Integer.valueOf(0),
					UCServiceMap.APP_RECOM);
		}
		// The retry check runs first, and the base handler still receives every click afterwards.
		super.onClick(v);
	}

	/**
	 * One row of the recommendation list. Its fields are bound by injection after inflation, and
	 * the activity sets index and calls setData.
	 */
	public static class QunarRecommendItemView extends LinearLayout {
		public int index = 0;
		@From(R.id.atom_pub_vLine)
		private View vLine;
		@From(R.id.atom_pub_txAppName)
		private TextView txAppName;
		@From(R.id.atom_pub_txAppDesc)
		private TextView txAppDesc;
		@From(R.id.atom_pub_image_app)
		private RoundCornerImageView image_app;

		public QunarRecommendItemView(Context context) {
			super(context);
			init();
		}

		private void init() {
			// Inflates the layout into this view itself so that Injector.inject can then bind the
			// @From fields; setData depends on that binding having run.
			LayoutInflater.from(getContext()).inflate(
					R.layout.atom_pub_qunar_recommend_item_view, this, true);
			Injector.inject(this);
			// Lets the row take clicks and focus, so the activity's click listener receives taps.
			setClickable(true);
			setFocusable(true);
		}

		public void setData(QunarRecommendResult.QunarRecommendData.AppInfo appInfo, boolean isShowLine,
				ViewPosition position) {
			txAppName.setText(appInfo.appName);
			txAppDesc.setText(appInfo.appDesc);
			vLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
			// The placeholder shows until ImageLoader fills image_app from imgUrl.
			ImageLoader.getInstance(getContext()).loadImage(appInfo.imgUrl,
					image_app, R.drawable.atom_pub_placeholder);
		}

	}
}
