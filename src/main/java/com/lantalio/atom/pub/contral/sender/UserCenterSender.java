package com.lantalio.atom.pub.contral.sender;

public class UserCenterSender extends SenderWrapper {

    public UserCenterSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "mob.uc.qunar.com";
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
