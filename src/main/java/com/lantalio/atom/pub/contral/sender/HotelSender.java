/*
 * Sender for a fixed host where each method sets one path and sends. The two order methods share
 * the hotelOrders path and differ only in the typeFrom value placed inside the JSON param.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.atom.pub.contral.SenderUtils;

public class HotelSender extends SenderWrapper {

    public HotelSender(SchemeSender send) {
        super(send);
    }

    @Override
    protected String host() {
        return "hotel.qunar.com";
    }


    public void toComment() {
        setType("myHotelComment");
        send();
    }

    public void toChainShipCard() {
        setType("chainShipCard");
        send();
    }

    public void toHotelCollections() {
        setType("hotelCollections");
        send();
    }

    public void toOrdersHotel() {
        setType("hotelOrders");
        // param carries JSON built by SenderUtils.gen, which genParam then Uri-encodes on send.
        add("param", SenderUtils.gen("typeFrom", "102"));
        send();
    }

    public void toOrdersHourRoom() {
        setType("hotelOrders");
        add("param", SenderUtils.gen("typeFrom", "101"));
        send();
    }

    public void toHotelRedEnvelopeExchange() {
        setType("hotelRedEnvelopeExchange");
        send();
    }
}
