/*
 * Response model for a user guide. UserGuideData holds a list of HelpInfoItem entries, and the
 * list stays null until it is assigned.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.atom.pub.uc.model.bean.HelpInfoItem;
import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;

public class UserGuideResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public UserGuideData data;

    public static class UserGuideData implements BaseResult.BaseData {

        private static final long serialVersionUID = 1L;
        /**
         * 说明
         */
        public ArrayList<HelpInfoItem> list = null;

    }

    public static final String TAG = "UserGuideResult";

}
