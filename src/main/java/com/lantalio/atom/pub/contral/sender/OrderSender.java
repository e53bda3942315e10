/*
 * Opens the order index by sending to SCHEME_ORDER, the authority SchemeContral routes to
 * OrderMainActivity.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.atom.pub.contral.SchemeContral;

public class OrderSender extends SenderWrapper {

    public OrderSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return SchemeContral.SCHEME_ORDER;
    }


    public void toIndex() {
        setType("index");
        send();
    }
}
