/*
 * Wraps a SchemeSender but supplies a null host and defines no destinations.
 */
package com.lantalio.atom.pub.contral.sender;

public class GroupBuySender extends SenderWrapper {

    public GroupBuySender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return null;
    }

}
