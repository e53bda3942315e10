/*
 * Adds a public cat field that is sent along with the base parameters.
 */
package com.lantalio.patch.model.param;

/**
 * 带渠道标记的请求参数。
 */
public class BaseCommonParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public String cat;
}
