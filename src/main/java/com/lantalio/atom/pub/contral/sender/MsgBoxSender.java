package com.lantalio.atom.pub.contral.sender;

public class MsgBoxSender extends SenderWrapper {

    public MsgBoxSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "mob.msgbox.qunar.com";
    }


    public void toIndex() {
        setType("index");
        send();
    }
}
