/*
 * Sender for a fixed host; getPluginVersion sends path "gv" with no query parameters.
 */
package com.lantalio.atom.pub.contral.sender;

public class CommandSender extends SenderWrapper {

    public CommandSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "scrimmage.qunar.com";
    }


    public void getPluginVersion() {
        setType("gv");
        send();
    }
}
