/*
 * Drives the feedback screen as the about screen's feedback row opens it, after checking that
 * row's intent targets FeedbackActivity. The submit control is read by reflection from the private
 * titleBarItem field, and the phone field comes from its InputView. Tests check what lands in the
 * server's feedback list, which dialogs and toasts appear, and when the screen finishes.
 */
package com.lantalio.atom.pub.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.common.view.InputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedbackActivityTest extends ServerTestBase {

    /** Feedback as the about screen's row opens it. */
    private FeedbackActivity openFromAbout() {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        tap(about.findViewById(R.id.atom_pub_ilFeedBack));
        Intent feedback = nextStarted(about);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        return open(FeedbackActivity.class, feedback);
    }

    /** The title bar's submit item. */
    private static View submit(FeedbackActivity a) throws Exception {
        // If titleBarItem is renamed, getDeclaredField throws NoSuchFieldException and the calling
        // test fails with it.
        java.lang.reflect.Field f = FeedbackActivity.class.getDeclaredField("titleBarItem");
        f.setAccessible(true);
        return (View) f.get(a);
    }

    private static EditText phone(FeedbackActivity a) {
        return ((InputView) a.findViewById(R.id.atom_pub_phone_inputview)).getInputEditText();
    }

    @Test
    public void sendingFeedbackWithAServerTypeShowsTheReplyAndCloses() throws Exception {
        FeedbackActivity a = openFromAbout();
        // With the problem-type area shown, the content hint asks for a type first.
        assertEquals(View.VISIBLE, a.findViewById(R.id.atom_pub_problem_type_area).getVisibility());
        EditText content = a.findViewById(R.id.atom_pub_etContent);
        assertEquals("请选择您要反馈的问题类型", content.getHint().toString());

        TextView type = a.findViewById(R.id.atom_pub_concrete_problem_type);
        tap(type);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The type dialog offers four items; item 1 is shown as 酒店 and is later sent as lineStr.
        assertEquals(4, types.getListView().getCount());
        shadowOf(types).clickOnItem(1);
        assertEquals("酒店", type.getText().toString());

        content.setText("订单页打不开");
        phone(a).setText("13800138000");
        tap(submit(a));
        assertTrue(latestDialogText().contains("感谢您的反馈，我们会尽快处理！"));
        // The last recorded feedback is the one this submit sent.
        JSONObject sent = server.feedbacks().getJSONObject(server.feedbacks().size() - 1);
        assertEquals("订单页打不开", sent.getString("content"));
        assertEquals("酒店", sent.getString("lineStr"));
        assertEquals("13800138000", sent.getString("phone"));
        // The thanks dialog's positive button closes the screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void blankContentOrAWrongPhoneIsRefused() throws Exception {
        FeedbackActivity a = openFromAbout();
        // Feedback already recorded is counted, so the final check proves neither refused submit
        // reached the server.
        int held = server.feedbacks().size();
        // Submit starts disabled while the content is empty.
        assertFalse(submit(a).isEnabled());
        EditText content = a.findViewById(R.id.atom_pub_etContent);
        // Content of spaces only counts as blank and is refused with a toast.
        content.setText("   ");
        tap(submit(a));
        assertEquals("请输入反馈内容", latestToast());

        content.setText("建议增加夜间模式");
        // A five-digit phone is refused even though the content is valid.
        phone(a).setText("12345");
        tap(submit(a));
        assertEquals("手机号码不正确", latestToast());
        assertEquals(held, server.feedbacks().size());
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingWithTextAsksToConfirm() {
        FeedbackActivity a = openFromAbout();
        ((EditText) a.findViewById(R.id.atom_pub_etContent)).setText("还没写完");
        // Back with unsent text asks first; the screen closes only after the positive button.
        a.onBackPressed();
        assertTrue(latestDialogText().contains("您填的内容尚未提交，是否确定退出"));
        assertFalse(a.isFinishing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // A fresh screen with no text closes on back at once.
        FeedbackActivity empty = openFromAbout();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
