/*
 * Shows the about screen: a version line, then a list of items whose taps go through onClick to
 * other screens, web pages, confirmation dialogs or an update request. The weibo, wap and apps
 * items are hidden together with their divider views, so their branches in onClick run only if
 * those items are made visible again. clickIconCount is shared by onClick and onLongClick: taps on
 * the icon raise it, onClick resets it after showing the cid, and onLongClick reads it to decide
 * what a long press does. A long press with enough taps sends a plugin-version request under code
 * 10086, and onActivityResult shows its answer in a dialog.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.global.Globals;
import com.lantalio.atom.pub.common.view.ItemLayout;
import com.lantalio.atom.pub.contral.sender.AttemperSender;
import com.lantalio.atom.pub.contral.sender.CommandSender;
import com.lantalio.atom.pub.contral.sender.SchemeSender;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;

public class AboutUsActivity extends CommonFlipActivity {

    //@formatter:off
    @From(R.id.atom_pub_qunarIcon)             private ImageView qunarIcon;
    @From(R.id.atom_pub_tvVersion)             private TextView tvVersion;
    @From(R.id.atom_pub_ilIntroduce)           private ItemLayout ilIntroduce;
    @From(R.id.atom_pub_ilUpdate)              private ItemLayout ilUpdate;
    @From(R.id.atom_pub_ilWeibo)               private ItemLayout ilWeibo;
    @From(R.id.atom_pub_ilWap)                 private ItemLayout ilWap;
    @From(R.id.atom_pub_ilApps)                private ItemLayout ilApps;
    @From(R.id.atom_pub_ilGuide)               private ItemLayout ilGuide;
    @From(R.id.atom_pub_ilTel)                 private ItemLayout ilTel;
    @From(R.id.atom_pub_ilAgreement)           private ItemLayout ilAgreement;
    @From(R.id.atom_pub_ilFeedBack)            private ItemLayout ilFeedBack;
    
    @From(R.id.atom_pub_progressBar) private ProgressBar progressBar;
    @From(R.id.atom_pub_textUpdate) private TextView textUpdate;
    //@formatter:on

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_about_us);
        setTitleBar("关于示例网", true, new TitleBarItem[0]);
        // The version name comes from Globals' device info, so the label follows the installed
        // build.
        tvVersion.setText("版本号" + Globals.getDeviceInfo().versionName);
        textUpdate.setClickable(false);
        
        ilFeedBack.setOnClickListener(new QOnClickListener(this));
        ilGuide.setOnClickListener(new QOnClickListener(this));
        ilUpdate.setOnClickListener(new QOnClickListener(this));
        ilIntroduce.setOnClickListener(new QOnClickListener(this));
        // These three items and their dividers (looked up by id below) are hidden together, so no
        // empty divider rows are left on screen.
        ilWeibo.setVisibility(View.GONE);
        ilWap.setVisibility(View.GONE);
        ilApps.setVisibility(View.GONE);
        findViewById(R.id.atom_pub_dl_weibo).setVisibility(View.GONE);
        findViewById(R.id.atom_pub_dl_wap).setVisibility(View.GONE);
        findViewById(R.id.atom_pub_dl_apps).setVisibility(View.GONE);
        ilTel.setOnClickListener(new QOnClickListener(this));
        ilAgreement.setOnClickListener(new QOnClickListener(this));
        // The icon registers the activity itself rather than a QOnClickListener, and it is the
        // only view here that gets long presses.
        qunarIcon.setOnClickListener(this);
        qunarIcon.setOnLongClickListener(this);
    }
    
    @Override
    protected boolean needLoginRequset() {
        return false;
    }

    /**
     * Counts icon taps. onClick raises it up to 10 and resets it to 0, and onLongClick only reads
     * it.
     */
    private int clickIconCount = 0;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.atom_pub_qunarIcon:
                // The first ten taps only count, taking the value from 0 to 10. The eleventh tap
                // sees 10, resets to 0 and shows the cid. So the toast appears on every eleventh
                // tap.
                if (clickIconCount < 10) {
                    clickIconCount++;
                    return;
                }
                clickIconCount = 0;
                showToast(GlobalEnv.getInstance().getCid() );
                break;
            case R.id.atom_pub_ilFeedBack:
                qStartActivity(FeedbackActivity.class);
                break;
            case R.id.atom_pub_ilGuide:
                HelpInfoActivity.startActivity(this);
                break;
            case R.id.atom_pub_ilUpdate:
                // Asks AttemperSender for an update. Unlike the plugin-version request in
                // onLongClick, no request code is passed here.
                SchemeSender.newSender(this).asSender(AttemperSender.class).doUpdate();
                break;
            case R.id.atom_pub_ilIntroduce:
                qStartActivity(QunarIntroductionActivity.class);
                break;
            case R.id.atom_pub_ilWeibo:
                qOpenWebView("http://weibo.com/travelexample");
                break;
            case R.id.atom_pub_ilWap:

                // Both dialogs ask for confirmation first. Only the positive button opens the page
                // or places the call, and the negative button only closes the dialog.
                QDlgFragBuilder.newInstance(getContext(), "提示", "是否要跳转到http://m.travel.example", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        qOpenWebView("http://m.travel.example");
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.atom_pub_ilTel:
                QDlgFragBuilder.newInstance(getContext(), "提示", "是否要拨打 10100000", "拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        processAgentPhoneCall("10100000");
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.atom_pub_ilApps:
                qStartActivity(QunarRecommendActivity.class);
                break;
            case R.id.atom_pub_ilAgreement:
                qStartActivity(AgreementActivity.class);
                break;
            default:
                break;
        }
    }
    
    // Hidden debug actions, unlocked by tapping the icon several times first
    @Override
    public boolean onLongClick(View v) {
        // Thresholds are checked in order. With a count of 7 to 10, the version request is sent
        // and then the exception is thrown. Returning false lets Android also deliver the click,
        // so each long press also counts as a tap in onClick.
        if (clickIconCount >= 4) {
            SchemeSender.newSender(this, 10086).asSender(CommandSender.class).getPluginVersion();
        }
        if (clickIconCount > 6) {
            throw new RuntimeException("app color eggs");
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 matches the code passed to SchemeSender in onLongClick. On RESULT_OK the version
        // text is read from the "command" extra; any other result shows a failure message.
        if (requestCode == 10086) {
            if (resultCode == RESULT_OK) {
                new AlertDialog.Builder(this).setTitle("version").setMessage(data.getStringExtra("command"))
                        .setPositiveButton("确定", null).show();
            } else {
                new AlertDialog.Builder(this).setTitle("version").setMessage("获取组件版本失败!").setPositiveButton("确定", null).show();
            }
        }
    }
}
