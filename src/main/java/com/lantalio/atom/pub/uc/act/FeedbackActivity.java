/*
 * Collects a feedback text, an optional phone number and, when the server supplies them, a problem
 * type, then submits them as one request. Each resume shows the loading panel and fetches the list
 * of problem types. onMsgSearchComplete routes that reply into showView and into a FeedTypeDialog,
 * which writes the chosen type back into the type TextView. The submit title item starts disabled
 * and is switched by a text watcher on the content field. Clicking it runs checkValues before
 * building a FeedbackParam, and the FEEDBACK reply shows either a confirm dialog that closes the
 * page or an error alert.
 */
package com.lantalio.atom.pub.uc.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.common.view.InputView;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.FeedbackParam;
import com.lantalio.atom.pub.uc.model.res.FeedClassifyResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.view.TitleBarItem;

public class FeedbackActivity extends CommonFlipActivity {
    
    @From(R.id.atom_pub_etContent)
    private EditText etContent;
    @From(R.id.atom_pub_tv_left)
    private TextView tv_left;
    @From(R.id.atom_pub_concrete_problem_type)
    private TextView problem_type;
    @From(R.id.atom_pub_problem_type_area)
    private RelativeLayout problem_type_area;
    @From(R.id.atom_pub_phone_inputview)
    private InputView phone_inputview;
    @From(R.id.atom_pub_feed_area)
    private ScrollView feed_area;
    @From(R.id.atom_pub_rl_loading_container)
    private RelativeLayout loading;

    
    private TitleBarItem titleBarItem;
    
    /**
     * Maximum feedback length, used by both the input filter and the remaining-characters counter.
     * Because the filter caps the field at this length, the counter stays at 0 or above.
     */
    private final static int TEXT_LENTH_LIMIT = 200;
    /**
     * Built only when the type-list reply succeeds, so it stays null until then.
     */
    private FeedTypeDialog dialog;
    
    public static String SELECTKEY="atom_pub_selected";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_feedback);
        
        titleBarItem = new TitleBarItem(this);
        titleBarItem.setTextTypeItem(R.string.atom_pub_submit, getResources().getColorStateList(
                R.drawable.atom_pub_titlebar_title_color_selector));
        // Disabled until the content field holds at least one character; the watcher below
        // switches it.
        titleBarItem.setEnabled(false);
        titleBarItem.setOnClickListener(new QOnClickListener(this));
        
        problem_type.setOnClickListener(new QOnClickListener(this));
        
        setTitleBar("用户反馈", true, titleBarItem);
     
        // Sets the initial counter, so an empty field shows 200 remaining.
        tv_left.setText("还可以输入" + (TEXT_LENTH_LIMIT - etContent.length()) + "字");
        phone_inputview.getInputEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        phone_inputview.setLabelColor(getResources().getColor(R.color.atom_pub_background_color_blue));
        etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TEXT_LENTH_LIMIT) });
        // onTextChanged receives the whole current text. With 15 characters the counter shows 185
        // and the submit item is enabled. Whitespace-only text also enables it, and checkValues
        // later rejects that.
        etContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                tv_left.setText("还可以输入" + (TEXT_LENTH_LIMIT - arg0.length()) + "字");
                titleBarItem.setEnabled(arg0.length() > 0);
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        openSoftinput(etContent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Returning to the page re-fetches the type list
        // and rebuilds the dialog, with the form hidden behind the loading panel until a reply or
        // a network error arrives.
        showView(loading, true);
        Request.startRequest(taskCallback, null, UCServiceMap.FEED_CLASSIFY, RequestFeature.CANCELABLE);
    }
    
    /**
     * Content is checked after trimming, so blank content fails with a tip on the content field.
     * An empty phone passes. A non-empty phone passes only if BusinessUtils.checkPhoneNumber
     * returns true for the trimmed number; otherwise a tip is shown on the phone field.
     */
    private boolean checkValues() {
        String tmp;
        tmp = etContent.getText().toString().trim();
        if (tmp.length() == 0) {
            showErrorTip(etContent, "请输入反馈内容");
            return false;
        }
        
        tmp = phone_inputview.getInputEditText().getText().toString().trim();
        if (tmp.length() == 0 || BusinessUtils.checkPhoneNumber(tmp)) {
            return true;
        }
        
        showErrorTip(phone_inputview.getInputEditText(), "手机号码不正确");
        return false;
    }
    
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Replies without a result are ignored, and the panels stay as they are.
        if (param == null || param.result == null)
            return;
        
        switch ((UCServiceMap) param.key) {
            case FEEDBACK:
                // On success the server's message appears in a dialog whose confirm button closes
                // the page. Any other code shows the same message as an alert and keeps the form
                // for another try.
                if (param.result.bstatus.code == 0) {
                    new AlertDialog.Builder(getContext()).setTitle(getString(R.string.atom_pub_notice))
                            .setMessage(param.result.bstatus.des)
                            .setPositiveButton(getString(R.string.atom_pub_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                } else {
                    qShowAlertMessage(R.string.atom_pub_notice, param.result.bstatus.des);
                }
                break;
            case FEED_CLASSIFY:
                FeedClassifyResult result = (FeedClassifyResult) param.result;
                // A missing data block counts as failure: the form is still shown, but without the
                // type row. On success the server's guide text becomes the content hint.
                if (result.bstatus.code == 0 && result.data != null) {
                    showView(feed_area, true);
                    dialog = FeedTypeDialog.create(this, problem_type, result.data.classification);
                    etContent.setHint(result.data.guideWord);
                } else {
                    showView(feed_area, false);
                }
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // Any character in either field, even a space, brings up the confirm dialog. The cancel
        // button has no listener of its own, so the page stays open.
        if (etContent.length() > 0 || phone_inputview.getInputEditText().length() > 0) {
            new AlertDialog.Builder(getContext()).setTitle(getString(R.string.atom_pub_notice))
                    .setMessage("您填的内容尚未提交，是否确定退出")
                    .setPositiveButton(getString(R.string.atom_pub_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.atom_pub_cancel), null).show();
        } else {
            super.onBackPressed();
        }
        
    }
    
    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Only a failed type list hides the type row; a failed submit keeps the type picked.
        if (param.key == UCServiceMap.FEED_CLASSIFY) {
            showView(feed_area, false);
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == titleBarItem) {
            if (checkValues()) {
                FeedbackParam param = new FeedbackParam();
                // A hidden type row sends an empty type. Otherwise the text currently shown in the
                // type view is sent, whether it was picked in the dialog or left from the layout.
                param.lineStr = problem_type_area.getVisibility() == View.GONE ? "" : problem_type.getText().toString();
                // Content is sent untrimmed, since trimming was only for the check. The phone is
                // left unset when empty.
                param.content = etContent.getText().toString();
                String phone = phone_inputview.getInputEditText().getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    param.phone = phone;
                }
                // The submit request shows a progress message and is marked blocking and
                // cancelable.
                Request.startRequest(taskCallback, param, UCServiceMap.FEEDBACK, "正在提交...", RequestFeature.BLOCK,
                        RequestFeature.CANCELABLE, RequestFeature.ADD_CANCELSAMET);
            }
        } else if (v == problem_type) {
            dialog.showDialog();
        }
    }
    
    /**
     * Only these two views are handled, and any other view is ignored. Showing the form always
     * hides the loading panel, and suc decides only whether the problem-type row is visible.
     */
    private void showView(View view, boolean suc) {
        if (view == feed_area) {
            feed_area.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            problem_type_area.setVisibility(suc ? View.VISIBLE : View.GONE);
        } else if (view == loading) {
            feed_area.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Keeps one builder that is reused for every showing. Each call replaces its single-choice
     * items and preselects the entry matching the type view's current text.
     */
    static class FeedTypeDialog {
        private TextView feedType;
        private AlertDialog.Builder builder;
        private String[] types;
        
        private FeedTypeDialog(Context context, TextView tv, String[] types) {
            feedType = tv;
            builder = new AlertDialog.Builder(context).setTitle("问题类型");
            this.types = types;
        }
        
        public void showDialog() {
            // Falls back to the first entry when the current text matches none of the types or
            // there are no types.
            int selected = 0;
            for (int i = 0; types != null && i < types.length; i++) {
                if (feedType.getText().equals(types[i])) {
                    selected = i;
                    break;
                }
            }
            builder.setSingleChoiceItems(types, selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int index) {
                    // Picking an entry closes the list and writes that type into the view, which
                    // onClick later reads as the submitted type.
                    dialogInterface.dismiss();
                    feedType.setText(types[index]);
                }
            }).show();
        }
        
        public static FeedTypeDialog create(Context context, TextView tv, String[] types) {
            return new FeedTypeDialog(context, tv, types);
        }
    }
}
