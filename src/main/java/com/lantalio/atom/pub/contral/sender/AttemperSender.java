/*
 * Sender for a fixed host; doUpdate sends path "login" with query values block and toast both set
 * to "true".
 */
package com.lantalio.atom.pub.contral.sender;

public class AttemperSender extends SenderWrapper {

    public AttemperSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "attemper.qunar.com";
    }


    public void doUpdate() {
        setType("login");
        add("block", "true");
        add("toast", "true");
        send();
    }
}
