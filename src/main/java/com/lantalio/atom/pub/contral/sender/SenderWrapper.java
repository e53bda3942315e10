/*
 * Base for per-destination senders: it binds to a SchemeSender and fills its scheme, host and path
 * from overridable hooks. Subclasses then set the path and add parameters before sending.
 */
package com.lantalio.atom.pub.contral.sender;

import com.lantalio.atom.pub.contral.SchemeContral;

abstract class SenderWrapper {

    protected SchemeSender mSender;

    public SenderWrapper(SchemeSender sender) {
        this.mSender = sender;
        // These hooks run inside the base constructor, before subclass fields are set, so
        // overrides must return constants.
        mSender.scheme = scheme();
        mSender.host = host();
        mSender.lastPath = type();
    }

    protected String scheme() {
        return SchemeContral.SCHEME_HTTP;
    }

    protected String type() {
        return null;
    }

    protected abstract String host();

    void setType(String type) {
        mSender.lastPath = type;
    }

    void send(boolean inPackage) {
        mSender.send(inPackage);
    }

    void send() {
        send(true);
    }

    void add(String key, String value) {
        mSender.addParam(key, value);
    }
}
