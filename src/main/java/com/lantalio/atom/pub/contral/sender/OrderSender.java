package com.lantalio.atom.pub.contral.sender;

public class OrderSender extends SenderWrapper {

    public OrderSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "mob.uc.qunar.com";
    }


    public void toIndex() {
        setType("index");
        send();
    }
}
