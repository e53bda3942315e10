/*
 * Sender for a fixed host. The qr and wallet paths choose a view through the module value, and
 * findPayPassword also passes the given URL and UCUtils' user id.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.patch.util.UCUtils;

public class PaySender extends SenderWrapper {

    public PaySender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "mpay.qunar.com";
    }


    public void toQRScan() {
        setType("qr");
        add("module", "scan");
        send();
    }

    public void toBalance() {
        setType("wallet");
        add("module", "balance");
        send();
    }

    public void toBank() {
        setType("wallet");
        add("module", "bank");
        send();
    }

    public void toFindPwd(String url) {
        setType("findPayPassword");
        add("payPasswordUrl", url);
        add("userId", UCUtils.getInstance().getUserid());
        // This requestCode is only a query value; the SchemeSender's own requestCode decides
        // whether a result is awaited.
        add("requestCode", "100");
        send();
    }

    public void toRedPacket() {
        setType("redPacket");
        send();
    }
}
