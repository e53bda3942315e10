/*
 * Lets the user pick a country or region dialing prefix, either from a sectioned list with a
 * letter side bar or from up to ten search suggestions. The pick is returned to the caller as a
 * JSON string. The full data comes from the start bundle, else from CountryPrenumDBDao, else from
 * the UPDATE_COUNTRY_PRENUM request, whose answer replaces allCountryPreNums in
 * onMsgSearchComplete. Typing posts a delayed MSG_REQUEST_SUGGESTION. A worker thread then matches
 * the trimmed text and sends LOADED_SUGGESTION paired with the text it used, and the handler shows
 * the result only if the box still holds that text. The sectioned adapter and the side bar are
 * attached in onWindowFocusChanged.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.AmazingListView;
import com.lantalio.atom.pub.contral.SenderUtils;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.db.CountryPrenumDBDao;
import com.lantalio.atom.pub.uc.misc.CountryPreNumAdapter;
import com.lantalio.atom.pub.uc.misc.CountryPreNumSuggestAdapter;
import com.lantalio.atom.pub.uc.model.req.CountryPreNum;
import com.lantalio.atom.pub.uc.model.res.CountryPrenumResult;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家地区代码选择页
 * 
 */
public class CountryPreNumSelectActivity extends CommonFlipActivity {
	/**
	 * 所有国家的数据
	 */
	private ArrayList<CountryPreNum> allCountryPreNums;
	/**
	 * 国家列表
	 */
	@From(R.id.atom_pub_tag1)
	private AmazingListView amazingListView;
	
	/**
	 * Groups allCountryPreNums into lettered sections; the side bar builds one label per section
	 * from its getData, and touches map to rows through getPositionForSection.
	 */
	private CountryPreNumAdapter amazingAdapter;
	/**
	 * search框
	 */
	@From(R.id.atom_pub_et_suggest)
	private EditText editText;
	/**
	 * search列表
	 */
	@From(R.id.atom_pub_listview)
	private ListView lvResult;
	/**
	 * 删格+侧栏
	 */
	@From(R.id.atom_pub_rlTab1)
	private RelativeLayout rlTab1;

	@From(R.id.atom_pub_progressCircle)
	private ProgressBar progressCircle;

	@From(R.id.atom_pub_btn_delete)
	private ImageView deleteIcon;

	/**
	 * 数据库
	 */
	private CountryPrenumDBDao dbDao;
	
	/**
	 * 搜到的结果
	 */
	private Pair<String, List<SuggestListItem<CountryPreNum>>> suggested;
	/**
	 * Handler codes: MSG_REQUEST_SUGGESTION starts a search 500 ms after a non-blank edit, and
	 * LOADED_SUGGESTION carries the searched text and its matches back from the worker thread.
	 */
	private static final int LOADED_SUGGESTION = 0x1f8;
	private static final int MSG_REQUEST_SUGGESTION = 0x1f9;
	/**
	 * sug的adapter
	 */
	private CountryPreNumSuggestAdapter resultListAdapter;
	/**
	 * 侧边索引栏
	 */
	@From(R.id.atom_pub_sideIndex1)
	private LinearLayout llSideIndex;

	/**
	 * Passed to the adapter together with the data each time the data is set.
	 */
	private CountryPreNum lastSelect;

	/**
	 * Stores the previous pick under CountryPreNum.TAG, the key onCreate reads; no country list is
	 * passed, so the data is loaded from the database or the network.
	 */
	public static void startActivity(IBaseActFrag context, CountryPreNum lastSelect, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(CountryPreNum.TAG, lastSelect);
		context.qStartActivityForResult(CountryPreNumSelectActivity.class, bundle, requestCode);
	}

	protected Handler.Callback genCallback() {
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_REQUEST_SUGGESTION: {
					progressCircle.setVisibility(View.VISIBLE);
					deleteIcon.setVisibility(View.VISIBLE);
					// The text is read and trimmed here on the UI thread, as LOADED_SUGGESTION
					// compares it.
					final String input = editText.getText().toString().trim();
					new Thread(new Runnable() {
						public void run() {
							// Runs on the worker thread; the result is null when no data could be
							// loaded and a request was started instead.
							List<SuggestListItem<CountryPreNum>> result=getSuggestion(input);
							mHandler.obtainMessage(LOADED_SUGGESTION,
									new Pair<String, List<SuggestListItem<CountryPreNum>>>(input, result)).sendToTarget();
						}
					}).start();
					break;
				}
				case LOADED_SUGGESTION: {
					// Both sides of the comparison are the trimmed text.
					suggested = (Pair<String, List<SuggestListItem<CountryPreNum>>>) msg.obj;
					String searchKey=editText.getText().toString().trim();
					// Drops results for text that has since changed. If "chi" is still being
					// searched when the box reads "chin", the "chi" pair arrives, fails the
					// comparison, and only the later "chin" search updates the list.
					if (suggested.first.equals(searchKey)) {
						resultListAdapter.clear();
						resultListAdapter.setData(suggested.second);
						// The adapter is cleared and refilled before the notify, so the view
						// redraws once with the new rows.
						resultListAdapter.notifyDataSetChanged();
						progressCircle.setVisibility(View.GONE);
						changeListViewVisibilities(true);
					}
					break;
				}
				}
				return false;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_pub_country_prenum_select);
		setTitleBar("选择国家或地区", true, new TitleBarItem[0]);
		// Either value may be null; the list is absent when the activity was opened through
		// startActivity.
		lastSelect = (CountryPreNum) myBundle.getSerializable(CountryPreNum.TAG);
		allCountryPreNums = (ArrayList<CountryPreNum>) myBundle.getSerializable(CountryPreNumSelectArgs.TAG_AllCountryPreNums);

		amazingListView.setCacheColorHint(0);
		amazingListView.setOnItemClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		amazingListView.setPinnedHeaderView(inflater.inflate(R.layout.atom_pub_item_header, amazingListView, false));
		amazingListView.setDivider(new ColorDrawable(0xffc7ced4));
		amazingListView.setDividerHeight(BitmapHelper.iPXToPX(1.0f));

		resultListAdapter = new CountryPreNumSuggestAdapter(this);
		lvResult.setCacheColorHint(0);
		lvResult.setAdapter(resultListAdapter);
		lvResult.setOnItemClickListener(this);

		amazingAdapter = new CountryPreNumAdapter();
		dbDao = new CountryPrenumDBDao(this);
		// Falls back from the bundle to the database, and only then to the network request;
		// setData below still runs on an empty list and is called again when the answer arrives.
		if (ArrayUtils.isEmpty(allCountryPreNums)) {
			allCountryPreNums = (ArrayList<CountryPreNum>) dbDao.getAllCountryPrenums();
			if (ArrayUtils.isEmpty(allCountryPreNums)) {
				Request.startRequest(taskCallback, null, UCServiceMap.UPDATE_COUNTRY_PRENUM, new RequestFeature[] { RequestFeature.BLOCK,
				        RequestFeature.ADD_ONORDER });
			}
		}
		amazingAdapter.setData(allCountryPreNums, lastSelect);

		View.inflate(this, R.layout.atom_pub_city_gps, null);
		
		// Caps the search text at 50 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mHandler.removeMessages(MSG_REQUEST_SUGGESTION);
				// Trimming makes whitespace-only text count as empty, so "  " restores the
				// sectioned list without searching.
				if (s.toString().trim().length() == 0) {
					resultListAdapter.clear();
					progressCircle.setVisibility(View.GONE);
					deleteIcon.setVisibility(View.GONE);
					changeListViewVisibilities(false);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_REQUEST_SUGGESTION, 500);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		deleteIcon.setOnClickListener(this);
		dbDao = new CountryPrenumDBDao(this);
		hideSoftInput();
	}

	/**
	 * true hides rlTab1 (list plus side bar) and shows the suggestions; false does the reverse.
	 */
	private void changeListViewVisibilities(boolean userSuggest) {
		if (userSuggest) {
			rlTab1.setVisibility(View.GONE);
			lvResult.setVisibility(View.VISIBLE);
		} else {
			rlTab1.setVisibility(View.VISIBLE);
			lvResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == deleteIcon.getId()) {
			// Emptying the text fires onTextChanged with empty text, which clears the suggestions
			// and restores the sectioned list.
			editText.setText("");
			hideSoftInput();
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// Only UPDATE_COUNTRY_PRENUM answers are handled here; others go to the superclass, and a
		// non-zero code leaves the held data as it was.
		if (param.key == UCServiceMap.UPDATE_COUNTRY_PRENUM) {
			CountryPrenumResult result=(CountryPrenumResult) (param.result);
			if(result.bstatus.code == 0) {
				allCountryPreNums = result.data.countryPrenumInfos;
				if (editText.getText().toString().trim().length() > 0) {
					// When text is present, the indexed list is updated too and the search runs
					// again on the new data.
					amazingAdapter.setData(allCountryPreNums,lastSelect);
					mHandler.sendEmptyMessage(MSG_REQUEST_SUGGESTION);
				} else {
					amazingAdapter.setData(allCountryPreNums,lastSelect);
				}
			}
		}else {
			super.onMsgSearchComplete(param);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On every focus gain the adapter is reattached and the side bar rebuilt from scratch, one
		// label per section.
		if (hasFocus) {
			if (amazingAdapter != null) {
				amazingListView.setAdapter(amazingAdapter);
				llSideIndex.removeAllViews();
				List<Pair<String, List<CountryPreNum>>> data = amazingAdapter.getData();
				for (int i = 0; i < data.size(); i++) {
					TextView tmpTV = new TextView(this);
					String tmpLetter;
					// 如果是当前城市:使用GPS定位
					if (i == -1) {
						tmpLetter = "GPS";
					} else {
						tmpLetter = data.get(i).first;
					}

					tmpTV.setText(tmpLetter);
					tmpTV.setGravity(Gravity.CENTER);
					tmpTV.setTextColor(0xff1ba9ba);
					tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
					// Weight 1 on each label makes the letters share the bar's height equally,
					// which the touch mapping below relies on.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					tmpTV.setLayoutParams(params);
					llSideIndex.addView(tmpTV);
				}

				if (amazingAdapter.getData().size() > 0) {
					// Uses the bar's height at this moment. With a height of 520 px and 26 labels
					// each letter gets 20 px, so a touch at y = 130 gives index 6.
					final float heightPerItem = ((float) llSideIndex.getHeight()) / ((float) llSideIndex.getChildCount());
					// The delegate, with an empty Rect, overrides onTouchEvent, so the bar's own
					// touch handling passes every event on the bar to this code.
					llSideIndex.setTouchDelegate(new TouchDelegate(new Rect(), llSideIndex) {

						@Override
						public boolean onTouchEvent(MotionEvent event) {

							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The bar turns white while a finger is down and transparent again
								// on up or cancel.
								llSideIndex.setBackgroundColor(Color.WHITE);
								break;
							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_UP:
								llSideIndex.setBackgroundColor(0x00ffffff);
								break;
							}

							int index = (int) (event.getY() / heightPerItem);
							// Index 0 jumps to the top; other indices go through the adapter's
							// section lookup.
							if (index == 0) {
								amazingListView.setSelection(0);
							} else {
									int position = amazingAdapter.getPositionForSection(index);
									amazingListView.setSelection(position);
							}
							// Consumes every event, so moves keep scrolling the list while the
							// finger slides along the bar.
							return true;
						}
					});
				}
			}
		}
	}

	/**
	 * 获取输入字符串匹配的sug
	 */
	private List<SuggestListItem<CountryPreNum>> getSuggestion(String s) {
		List<SuggestListItem<CountryPreNum>> suggestions = null;
		if (ArrayUtils.isEmpty(allCountryPreNums)) {
			allCountryPreNums = (ArrayList<CountryPreNum>) dbDao.getAllCountryPrenums();
			if (ArrayUtils.isEmpty(allCountryPreNums)) {
				Request.startRequest(taskCallback, null, UCServiceMap.UPDATE_COUNTRY_PRENUM, new RequestFeature[] { RequestFeature.BLOCK,
				        RequestFeature.ADD_ONORDER });
				return suggestions;
			}
		}

		suggestions = new ArrayList<SuggestListItem<CountryPreNum>>();
		s = s.toLowerCase();
		if (s.startsWith("+")) {
			s = s.substring(1);
		}
		for (CountryPreNum item : allCountryPreNums) {
			SuggestListItem<CountryPreNum> si = item.like(s);
			if (si != null) {
				suggestions.add(si);
				if (suggestions.size() > 9) {
					break;
				}
			}
		}
		return suggestions;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the sectioned list yields a CountryPreNum; a tap on the suggestions yields a
		// wrapper, and one with no targetField is ignored.
		Bundle bundle = new Bundle();
		CountryPreNum result;

		if (parent.getId() == amazingListView.getId()) {
			result = (CountryPreNum) parent.getItemAtPosition(position);
		} else {
			SuggestListItem<CountryPreNum> suggestListItem = (SuggestListItem<CountryPreNum>) parent.getItemAtPosition(position);
			if (suggestListItem.targetField == null) {
				return;
			}
			result = suggestListItem.targetField;
		}
		// A row whose cname is "无结果" returns nothing; any other pick is sent back as JSON under
		// CountryPreNum.TAG.
		if (!"无结果".equals(result.cname)) {
			bundle.putString(CountryPreNum.TAG, SenderUtils.toJsonString(result));
			qBackForResult(Activity.RESULT_OK, bundle);

		} 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the loaded list in myBundle, so a recreated activity reads it back in onCreate
		// instead of loading it again.
		myBundle.putSerializable(CountryPreNumSelectActivity.CountryPreNumSelectArgs.TAG_AllCountryPreNums, allCountryPreNums);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Caller-side options for startActivityForResult; TAG_AllCountryPreNums is also the key
	 * onCreate and onSaveInstanceState use for the list.
	 */
	public static class CountryPreNumSelectArgs implements Serializable {
		public static final String TAG_CountryPreNum = "CountryPreNum";
		public static final String TAG_AllCountryPreNums = "allCountryPreNums";
		
		public CountryPreNum lastSelect;
		public ArrayList<CountryPreNum> allCountryPreNums;
	}

	/**
	 * Only non-null fields go into the bundle; without a list, onCreate loads from the database or
	 * the network.
	 */
	public static void startActivityForResult(Activity act, CountryPreNumSelectArgs args, int requestCode) {
		Bundle bundle = new Bundle();
		if (args != null) {
			if (args.allCountryPreNums != null)
				bundle.putSerializable(CountryPreNumSelectArgs.TAG_AllCountryPreNums, args.allCountryPreNums);
			if (args.lastSelect != null)
				bundle.putSerializable(CountryPreNumSelectArgs.TAG_CountryPreNum, args.lastSelect);
		}
		Intent intent = new Intent(act, CountryPreNumSelectActivity.class);
		intent.putExtras(bundle);
		act.startActivityForResult(intent, requestCode);
	}
}
