/*
 * Runs a settings screen with an auto image-switching toggle, a push toggle, a push frequency
 * picker, and entries for clearing the map cache and search history. The push switch state lives
 * in GlobalEnv, and the auto-swap flag lives in DataUtils preferences and is mirrored into
 * GlobalEnv and the static autoSwapImage. Picking a frequency stores the chosen label in the row's
 * tag and sends its index to the server. When the reply arrives, onMsgSearchComplete passes it to
 * dealPushReviceOperTime, which displays and saves the label only on success. The last-minute
 * reminder requests update the lastminRemind preference on failure, and network errors and cancels
 * produce toasts.
 */
package com.lantalio.atom.pub.uc.frg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFragment;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.common.view.OnOffButton;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.ReviceOperTimeParam;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.TextUtil;

import java.io.File;

/**
 * 设置
 */
public class SettingsFragment extends CommonFragment implements
        OnOffButton.OnCheckedChangeListener {

    @From(R.id.atom_pub_oo_btn1)
    private OnOffButton autoSwapImageToggle;
    @From(R.id.atom_pub_oo_btn4)
    private OnOffButton pushToggle;
    /**
     * Preference key for the label of the last frequency the server accepted, with "接收 " used when
     * nothing has been saved.
     */
    private static final String TAG_PUSH_TIME = "tags.push.time";
    @From(R.id.atom_pub_itemClearMapCache)
    private ItemLayout itemClearMapCache;
    @From(R.id.atom_pub_itemClearSearchHistory)
    private ItemLayout itemClearSearchHistory;
    /**
     * Set from the toggle only in onResume; onCheckedChanged writes the preference and GlobalEnv
     * but not this field.
     */
    public static boolean autoSwapImage;
    @From(R.id.atom_pub_tv_push_tip)
    private TextView tvPushTips;
    @From(R.id.atom_pub_item_push_time)
    private ItemLayout mPushTimeSettings;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.atom_pub_settings);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar("设置", true, new TitleBarItem[0]);
        autoSwapImageToggle.setOnCheckedChangeListener(this);
        pushToggle.setOnCheckedChangeListener(this);
        // The push time row is enabled here only when push is on; otherwise it keeps the layout's
        // initial state.
        if (GlobalEnv.getInstance().getPushSw()) {
            pushToggle.setChecked(true);
            mPushTimeSettings.setEnabled(true);
        }
        itemClearMapCache.setOnClickListener(new QOnClickListener(this));
        itemClearSearchHistory.setOnClickListener(new QOnClickListener(this));
        mPushTimeSettings.setOnClickListener(new QOnClickListener(this));

        // The row shows the saved label at startup, so it matches whatever was last confirmed by
        // the server.
        String pushtime = DataUtils.getPreferences(TAG_PUSH_TIME, "接收 ");
        updatePushTimesText(pushtime);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoSwapImageToggle != null) {
            // The toggle is restored from the preference, defaulting to false, and then copied
            // into the static flag.
            autoSwapImageToggle.setChecked(DataUtils.getPreferences(
                    "autoSwapImage", false));
            autoSwapImage = autoSwapImageToggle.isChecked();
        }
        if (pushToggle != null) {
            // onCheckedChanged ignores pushToggle unless this parent is visible, so it is made
            // visible before the toggle is synced from GlobalEnv.
            tvPushTips.setVisibility(View.VISIBLE);
            ((View) tvPushTips.getParent()).setVisibility(View.VISIBLE);
            pushToggle.setChecked(GlobalEnv.getInstance().getPushSw());
        }
    }

    @Override
    public void onClick(final View v) {
        // Rows are matched by their views' ids; v is dereferenced without a null check.
        if (v.getId() == itemClearMapCache.getId()) {//清除地图缓存
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_pub_notice)
                    .setMessage("确定要清除地图缓存吗？")
                    .setPositiveButton(R.string.atom_pub_sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    dialog.dismiss();
                                    // The success toast appears whether or not any files were
                                    // removed, because clearMapCache catches every exception.
                                    clearMapCache();
                                    showToast("清除地图缓存成功");
                                }
                            }).setNegativeButton(R.string.atom_pub_cancel, null)
                    .create().show();
        } else if (v.getId() == itemClearSearchHistory.getId()) {//清除搜索历史
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_pub_notice)
                    .setMessage("确定要清除所有搜索吗？")
                    .setPositiveButton(R.string.atom_pub_sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog,
                                                    final int which) {
                                    dialog.dismiss();
                                    clearSearchHistory();
                                    showToast("清除搜索历史成功");
                                }
                            }).setNegativeButton(R.string.atom_pub_cancel, null)
                    .create().show();
        } else if (v.getId() == R.id.atom_pub_item_push_time) {
            //推送时间设置
            final String[] showMsgs = getResources().getStringArray(R.array.atom_pub_push_time_arrays);
            String pushtime = DataUtils.getPreferences(TAG_PUSH_TIME, "接收 ");
            // Preselects the saved label's position; an unsaved or unknown label gives -1, which
            // becomes 0 so the first entry is selected.
            int index = getIndexOfArrays(pushtime, showMsgs);
            if (index == -1) {
                index = 0;
            }
            new AlertDialog.Builder(getContext()).setTitle("请选择推送频次").setSingleChoiceItems(R.array.atom_pub_push_time_arrays, index, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The tag holds the chosen label until the server replies. The index is sent
                    // as the id, so picking the third entry sends 2.
                    mPushTimeSettings.setTag(showMsgs[which]);
                    requestPushTime(which);
                }
            }).show();

        }
    }

    public void updatePushTimesText(String text) {
        // A null row or an empty label leaves the current right-hand text unchanged; otherwise the
        // label is shown in bold.
        if (mPushTimeSettings != null && !CheckUtils.isEmpty(text)) {
            mPushTimeSettings.setRightText(TextUtil.toBold(text), null);
        }
    }

    public void requestPushTime(int id) {
        ReviceOperTimeParam param = new ReviceOperTimeParam();
        param.id = id;
        // The request is marked CANCELABLE, and a cancel arrives in onNetCancel below; the reply
        // is routed by this UCServiceMap key.
        Request.startRequest(taskCallback, param, UCServiceMap.PUSH_REVICE_OPER_TIME,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
        super.onNetCancel(param);
        showToast("操作已取消!");
    }

    private void clearSearchHistory() {

    }

    /**
     * 清除地图缓存
     */
    private void clearMapCache() {
        try {
            // Targets the named folder directly under the external storage root, and deleteFolder
            // removes it together with everything inside it.
            File f = new File(Environment.getExternalStorageDirectory(),
                    "BaiduMapSdk");
            deleteFolder(f);
        } catch (Exception e) {
        }
    }

    /**
     * 删除文件夹
     */
    public void deleteFolder(File f) {
        // Deletes depth-first: a file is removed at once, and a directory only after each child
        // has been handled, since File.delete cannot remove a non-empty directory. Return values
        // of delete are ignored.
        if (f == null) {
            return;
        }
        if (f.exists() == false) {
            return;
        }
        if (f.isFile()) {
            f.delete();
        } else {
            if (f.isDirectory()) {
                for (File file : f.listFiles()) {
                    deleteFolder(file);
                }
                f.delete();
            }
        }
    }

    @Override
    public void onCheckedChanged(final OnOffButton view, final boolean isChecked) {
        // The auto-swap branch writes both the preference and GlobalEnv, and onResume later reads
        // the preference back.
        if (view.getId() == autoSwapImageToggle.getId()) {
            DataUtils.putPreferences("autoSwapImage", isChecked);
            GlobalEnv.getInstance().putAutoSwapImage(isChecked);
        } else if (view.equals(pushToggle) && ((View) tvPushTips.getParent()).getVisibility() == View.VISIBLE) {
            // The push branch stores the switch and enables or disables the frequency row to
            // match.
            GlobalEnv.getInstance().putPushSw(isChecked);
            mPushTimeSettings.setEnabled(isChecked);
        }
    }

    //发送推送开关请求
    private void sendNotify(final boolean isChecked) {
        // On selects PUSH_RLASTMIN and off selects PUSH_CLASTMIN, with no parameters; replies
        // reach onMsgSearchComplete or onNetError by that key.
        Request.startRequest(taskCallback, null,
                isChecked ? UCServiceMap.PUSH_RLASTMIN : UCServiceMap.PUSH_CLASTMIN);
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
        if (param != null) {
            final UCServiceMap key = (UCServiceMap) param.key;
            switch (key) {
                case PUSH_RLASTMIN: {
                    // Both last-minute keys go to lastminFailure, which acts only when the server
                    // reports a nonzero code.
                    lastminFailure(UCServiceMap.PUSH_RLASTMIN, param);
                    break;
                }
                case PUSH_CLASTMIN: {
                    lastminFailure(UCServiceMap.PUSH_CLASTMIN, param);
                    break;
                }
                case PUSH_REVICE_OPER_TIME: {
                    dealPushReviceOperTime(param.result);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void dealPushReviceOperTime(BaseResult res) {
        if (res == null) {
            showToast("设置失败！请稍后重试！");
            return;
        }
        // Code 0 means success; the label comes from the tag set when the user picked an entry.
        if (res.bstatus.code == 0) {//操作成功
            if (mPushTimeSettings != null) {
                Object obj = mPushTimeSettings.getTag();
                if (obj != null) {
                    //显示当前设置的时间结果，并持久化
                    updatePushTimesText(obj.toString());
                    // The label is saved only after success, so the preference and row text track
                    // the value the server accepted.
                    DataUtils.putPreferences(TAG_PUSH_TIME, obj.toString());
                }
            }
        } else {//操作出错
            // A nonzero code leaves the old label both shown and saved, and only the server's
            // message is shown.
            showToast(res.bstatus.des);
        }

    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (param != null) {
            // The toast is shown for every failed key, and the switch below only adjusts
            // preferences.
            showToast(getString(R.string.atom_pub_net_network_error));
            final UCServiceMap key = (UCServiceMap) param.key;
            switch (key) {
                case PUSH_RLASTMIN: {
                    // A failed request to turn reminders on stores false, and a failed request to
                    // turn them off stores true.
                    DataUtils.putPreferences("lastminRemind", false);
                    break;
                }
                case PUSH_CLASTMIN: {
                    // This case falls into default, which only breaks.
                    DataUtils.putPreferences("lastminRemind", true);
                }
                default:
                    break;
            }
        }
    }

    private void lastminFailure(UCServiceMap map, final NetworkParam param) {
        // Acts only on a result with a nonzero status code; a null result or status is ignored,
        // and the message is shown only if it is non-empty.
        if (param.result != null && param.result.bstatus != null
                && param.result.bstatus.code != 0) {
            if (!CheckUtils.isEmpty(param.result.bstatus.des)) {
                showToast(param.result.bstatus.des);
            }
            // Uses the same mapping as onNetError: a failed on-request stores false, and a failed
            // off-request stores true.
            if (map == UCServiceMap.PUSH_RLASTMIN) {
                DataUtils.putPreferences("lastminRemind", false);
            } else if (map == UCServiceMap.PUSH_CLASTMIN) {
                DataUtils.putPreferences("lastminRemind", true);
            }
        }
    }

    /**
     * 根据时间获取 当前时间在数组中的位置
     */
    public int getIndexOfArrays(String str, String[] arrays) {
        // Null or empty input gives -1, and otherwise the index of the first exact match is
        // returned; a str equal to arrays[1] returns 1.
        if (arrays == null || arrays.length == 0 || str == null) {
            return -1;
        }
        for (int t = 0; t < arrays.length; t++) {
            if (str.equals(arrays[t])) {
                return t;
            }
        }
        return -1;
    }
}
