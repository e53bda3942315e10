/*
 * Sender for a fixed host that always uses the url path. sendUrl passes the address in the params
 * query value, which is encoded on send.
 */
package com.lantalio.atom.pub.contral.sender;

public class WebSender extends SenderWrapper {

    public WebSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "browser.qunar.com";
    }

    @Override
    public void send() {
        super.setType("url");
        super.send();
    }
    public void sendUrl(String url) {
        super.setType("url");
        super.add("params", url);
        super.send();
    }
}
