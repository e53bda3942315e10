/*
 * Carries the user identifiers uuid, uname and userid, all three starting as null.
 */
package com.lantalio.atom.pub.uc.model.req;

import com.lantalio.patch.model.param.BaseCommonParam;

public class AssetsParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String uuid;
    public String uname;
    public String userid;
}
