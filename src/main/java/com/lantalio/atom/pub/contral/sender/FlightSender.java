/*
 * Sender for a fixed host whose two methods set path "forderlist" or "fstatuscollect" and send it
 * with no parameters.
 */
package com.lantalio.atom.pub.contral.sender;

public class FlightSender extends SenderWrapper {

    public FlightSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "flight.qunar.com";
    }

    public void toFlightOrderList() {
        setType("forderlist");
        send();
    }

    public void toFlightCollect() {
        setType("fstatuscollect");
        send();
    }
}
