/*
 * Carries a single message id, which defaults to 0.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 传送消息ID
 *
 */
public class ReviceOperTimeParam  extends BaseParam {

    public int id;
}
