/*
 * Tests of UCUtils and the stores around it. They cover saving and removing a login session and
 * its effect on requests, reading the modify-phone value that UCHelper writes, and values that
 * persist when a Storage with the same name is created again.
 */
package com.lantalio.patch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.AssetsParam;
import com.lantalio.atom.pub.uc.model.req.UCLoginParam;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.atom.pub.uc.utils.UCHelper;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.storage.Storage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UCUtilsTest extends ServerTestBase {

    @Test
    public void savedSessionIsSentWithRequestsUntilRemoved() {
        UCLoginParam login = new UCLoginParam();
        login.uname = "zhangsan";
        login.pwd = "abc123";
        UserResult result = (UserResult) call(login, UCServiceMap.UC_LOGIN);
        assertEquals(0, result.bstatus.code);
        UCUtils uc = UCUtils.getInstance();
        // After saveCookie, the user's name and phone can be read back through UCUtils and
        // UCHelper.
        uc.saveCookie(result);

        assertTrue(uc.userValidate());
        assertEquals("zhangsan", uc.getUsername());
        assertEquals("13800138000", uc.getPhone());
        assertEquals("13800138000", UCHelper.getPhone());
        assertNotEquals("13800138000", uc.getSecuritiedPhone());
        AssetsParam assets = new AssetsParam();
        assets.uuid = uc.getUuid();
        assets.uname = uc.getUsername();
        // The same assets param succeeds while the session is saved and gets 600 after
        // removeCookie, so the only difference is the session sent with the request.
        assertEquals(0, call(assets, UCServiceMap.GET_ASSETS).bstatus.code);

        uc.removeCookie();
        assertFalse(uc.userValidate());
        assertEquals("", uc.getUsername());
        assertEquals(600, call(assets, UCServiceMap.GET_ASSETS).bstatus.code);
    }

    @Test
    public void modifyPhoneIsReadFromTheStoreUCHelperWrites() {
        UCHelper.setModifyPhone("13700137000");
        assertEquals("13700137000", UCUtils.getInstance().getModifyPhone());
    }

    @Test
    public void storedValuesSurviveANewStorage() {
        Context app = RuntimeEnvironment.getApplication();
        Storage.newStorage(app, "pub_uc").putString("tags.push.time", "每天");
        Storage fresh = Storage.newStorage(app, "pub_uc");
        assertEquals("每天", fresh.getString("tags.push.time", null));
        // Reading the stored string as an int gives the default -1 instead of failing.
        assertEquals(-1, fresh.getInt("tags.push.time", -1));

        DataUtils.putPreferences("storage.test", true);
        assertTrue(DataUtils.getPreferences("storage.test", false));
        // After removal, the default false comes back.
        DataUtils.removePreferences("storage.test");
        assertFalse(DataUtils.getPreferences("storage.test", false));
    }
}
