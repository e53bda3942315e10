/*
 * Empty base; Request.send serializes subclasses with fastjson, or sends {} when null.
 */
package com.lantalio.patch.model.param;

import java.io.Serializable;

/**
 * 请求参数的基类，以 JSON 形式发给服务器。
 */
public class BaseParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
