/*
 * Fetches the user's saved contacts and switches between the list, loading and failure containers
 * through BusinessStateHelper. In type 1 a tap returns the contact as JSON under "Contact"; in
 * other types a tap opens UCModifyContactActivity for editing. A long press confirms and sends a
 * delete request, whose reply is handled exactly like a list reply. Any RESULT_OK from a child
 * screen reloads the list. Codes 600 or 12014 clear the cookie and open UCFastLoginActivity, and
 * if that login is not completed this screen finishes.
 */
package com.lantalio.atom.pub.uc.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.common.CommonFlipActivity;
import com.lantalio.atom.pub.contral.SenderUtils;
import com.lantalio.atom.pub.login.UCFastLoginActivity;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.misc.UCContactListAdapter;
import com.lantalio.atom.pub.uc.model.req.UCContactListParam;
import com.lantalio.atom.pub.uc.model.req.UCDelContactParam;
import com.lantalio.atom.pub.uc.model.res.ContactListResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;

import java.io.Serializable;

/**
 * 常用联系人列表。type 0 管理：点击编辑；type 1 选择：点击把联系人交回调用方。长按删除，可添加。
 */
public class UCContactListActivity extends CommonFlipActivity {
    /**
     * Request codes for the three child screens. Only TO_LOGIN gets special handling when the
     * child does not return RESULT_OK.
     */
    private static final int TO_ADD_CONTACT = 1;
    private static final int TO_MODIFY_CONTACT = 2;
    private static final int TO_LOGIN = 3;

    @From(android.R.id.list)
    private ListView contactListView;
    @From(android.R.id.empty)
    private TextView emptyView;
    @From(R.id.atom_pub_btn_add_contact)
    private Button btnAddContact;
    @From(R.id.atom_pub_line_top)
    private View lineTop;
    @From(R.id.atom_pub_line_bottom)
    private View lineBottom;
    @From(R.id.atom_pub_ll_list)
    private View llList;
    @From(R.id.atom_pub_rl_loading_container)
    private View rlLoadingContainer;
    @From(R.id.atom_pub_ll_network_failed)
    private View llNetworkFailed;
    @From(R.id.atom_pub_btn_retry)
    private Button btnRetry;

    /**
     * Built with the list, loading and failure containers. setViewShown is called with 5 when a
     * list request starts, with 1 once a reply is handled, and with 3 on a network error.
     */
    private BusinessStateHelper stateHelper;
    /**
     * Holds the last successful reply from either the list request or the delete request;
     * initListView reads its contacts.
     */
    private ContactListResult contactListResult;
    private int type;
    /**
     * The contact preselected by the caller. It is read only in type 1 and is handed to the
     * adapter.
     */
    private ContactListResult.Contact contact;
    private boolean isNeedSelectCountry;

    /**
     * Packs the args into extras under UCContactListArgs' keys. With null args the bundle stays
     * empty, and the contact is added only when it is set.
     */
    public static void startActivityForResult(Activity act, UCContactListArgs args, int requestCode) {
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putInt(UCContactListArgs.TYPE, args.type);
            bundle.putBoolean(UCContactListArgs.IsNeedSelectCountry, args.isNeedSelectCountry);
            if (args.contact != null) {
                bundle.putSerializable(UCContactListArgs.TAG_Contact, args.contact);
            }
        }
        Intent intent = new Intent(act, UCContactListActivity.class);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_pub_uc_contact_list);
        setTitleBar(getString(R.string.atom_pub_used_contact), true);
        type = myBundle.getInt(UCContactListArgs.TYPE);
        isNeedSelectCountry = myBundle.getBoolean(UCContactListArgs.IsNeedSelectCountry);
        // 选中标记只在 type 1 的行里有
        if (type == 1) {
            // Other types ignore any contact passed in, so the adapter receives null for them.
            contact = (ContactListResult.Contact) myBundle.getSerializable(UCContactListArgs.TAG_Contact);
        }
        emptyView.setText("暂无常用联系人");
        // The ListView shows this text view in place of the rows whenever its adapter reports no
        // items.
        contactListView.setEmptyView(emptyView);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnItemLongClickListener(this);
        btnAddContact.setOnClickListener(new QOnClickListener(this));
        btnRetry.setOnClickListener(new QOnClickListener(this));
        stateHelper = new BusinessStateHelper(this, llList, rlLoadingContainer, llNetworkFailed);
        requestContactList();
    }

    private void requestContactList() {
        // Every load, including retries and reloads after child results, first shows state 5.
        // Unlike the other requests here, it is sent without BLOCK or CANCELABLE.
        stateHelper.setViewShown(5);
        UCContactListParam param = new UCContactListParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userName = UCUtils.getInstance().getUsername();
        // Both the list request and the delete request identify the user by uuid and user name and
        // set isNeedInterPhone to true.
        param.isNeedInterPhone = true;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_CONTACT_LIST);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnAddContact)) {
            UCAddContactActivity.UCAddContactArgs args = new UCAddContactActivity.UCAddContactArgs();
            // The add screen receives this list's type and country flag.
            args.type = type;
            args.isNeedSelectCountry = isNeedSelectCountry;
            UCAddContactActivity.startActivityForResult(this, args, TO_ADD_CONTACT);
        } else if (v.equals(btnRetry)) {
            requestContactList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the adapter, so the position maps straight to a Contact.
        ContactListResult.Contact c = (ContactListResult.Contact) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        if (type == 1) {
            // Type 1 returns the contact as a JSON string from SenderUtils, while the edit path
            // passes it as a Serializable. Both use the key "Contact".
            bundle.putString("Contact", SenderUtils.toJsonString(c));
            qBackForResult(RESULT_OK, bundle);
        } else {
            bundle.putSerializable("Contact", c);
            bundle.putBoolean(UCContactListArgs.IsNeedSelectCountry, isNeedSelectCountry);
            qStartActivityForResult(UCModifyContactActivity.class, bundle, TO_MODIFY_CONTACT);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog's click listener can still use it after this method
        // returns.
        final ContactListResult.Contact c = (ContactListResult.Contact) parent.getAdapter().getItem(position);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.atom_pub_notice)
                .setMessage("确定要删除联系人" + c.name + "?")
                .setPositiveButton(R.string.atom_pub_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UCDelContactParam param = new UCDelContactParam();
                        // The deleted contact is identified by its id together with the current
                        // uuid and user name.
                        param.cid = c.id;
                        param.uuid = UCUtils.getInstance().getUuid();
                        param.userName = UCUtils.getInstance().getUsername();
                        param.isNeedInterPhone = true;
                        // 删除的回复是删除后的列表
                        Request.startRequest(taskCallback, param, UCServiceMap.UC_DEL_CONTACT,
                                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                        // The dialog is dismissed right after the request starts; the list updates
                        // only when the reply arrives.
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.atom_pub_cancel, null).create().show();
        // Returning true consumes the long press, so the item click is not also delivered.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加、修改或登录成功后重新取列表；不登录就关掉
        if (resultCode == RESULT_OK) {
            // RESULT_OK reloads the list whichever child returned it, whether add, modify or
            // login.
            requestContactList();
        } else if (requestCode == TO_LOGIN) {
            // A login screen that returns without RESULT_OK closes this list; other cancelled
            // children change nothing.
            finish();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Delete replies are handled like list replies, so on success the returned list replaces
        // the one shown.
        if (param.key == UCServiceMap.UC_CONTACT_LIST || param.key == UCServiceMap.UC_DEL_CONTACT) {
            ContactListResult result = (ContactListResult) param.result;
            if (result.bstatus.code == 0) {
                contactListResult = result;
                initListView();
            } else if (result.bstatus.code == 600 || result.bstatus.code == 12014) {
                UCUtils.getInstance().removeCookie();
                showToast(getString(R.string.atom_pub_login_lose_efficacy));
                qStartActivityForResult(UCFastLoginActivity.class, null, TO_LOGIN);
            } else {
                // Any other code still shows state 1 and an alert with the server's text, and the
                // adapter already set is left in place.
                stateHelper.setViewShown(1);
                qShowAlertMessage(R.string.atom_pub_notice, result.bstatus.des);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Any network error here, including one from a delete, shows state 3; btnRetry then
        // requests the list again.
        stateHelper.setViewShown(3);
    }

    private void initListView() {
        // When the reply has no data or no contacts, the adapter is left as it was, so the rows
        // from an earlier load stay.
        if (contactListResult.data != null && contactListResult.data.contacts != null) {
            contactListView.setAdapter(new UCContactListAdapter(this, contactListResult.data.contacts, contact, type));
        }
        // The divider lines show only when the list has rows. For example, a first reply with no
        // contacts leaves no adapter, so the count is 0 and both lines are hidden.
        int lineShown = contactListView.getCount() > 0 ? View.VISIBLE : View.GONE;
        lineTop.setVisibility(lineShown);
        lineBottom.setVisibility(lineShown);
        stateHelper.setViewShown(1);
    }

    /**
     * Serializable launch arguments. TYPE and IsNeedSelectCountry double as bundle keys, and
     * IsNeedSelectCountry is also the key when a contact is passed to the modify screen.
     */
    public static class UCContactListArgs implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final String TYPE = "type";
        public static final String IsNeedSelectCountry = "isNeedSelectCountry";
        private static final String TAG_Contact = "Contact";

        /**
         * 0 管理联系人，1 选择一个有地址的联系人（交回 "Contact"）
         */
        public int type = 0;
        /**
         * Passed on to the add and modify screens; this list uses it for nothing else.
         */
        public boolean isNeedSelectCountry = false;
        /**
         * type 1 时当前选中的联系人
         */
        public ContactListResult.Contact contact;
    }
}
