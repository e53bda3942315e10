/*
 * Opens the message box index by sending to SCHEME_MSG_BOX, the authority SchemeContral routes to
 * MessageBoxTabActivity.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.atom.pub.contral.SchemeContral;

public class MsgBoxSender extends SenderWrapper {

    public MsgBoxSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return SchemeContral.SCHEME_MSG_BOX;
    }


    public void toIndex() {
        setType("index");
        send();
    }
}
