/*
 * Sends to SCHEME_USER_CENTER with path login or fastlogin, which SchemeContral.dealUC maps to
 * UCLoginActivity or UCFastLoginActivity. No param is added, so those screens get a null argument
 * bean.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.atom.pub.contral.SchemeContral;

public class UserCenterSender extends SenderWrapper {

    public UserCenterSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return SchemeContral.SCHEME_USER_CENTER;
    }

    public void toLogin() {
        setType("login");
        send();
    }

    public void toFastLogin() {
        setType("fastlogin");
        send();
    }
}
