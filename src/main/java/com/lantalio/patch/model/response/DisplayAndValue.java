/*
 * Plain serializable pair: value is the data and display the text shown for it.
 */
package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * 一个值和它给用户看的写法。
 */
public class DisplayAndValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String display;

    public String value;
}
