/*
 * Response model for recommended apps. The data object holds a list of AppInfo entries, each with
 * a name, a description, a target url, an image url and a tswitch value that its comment documents
 * as 0 for not clickable and 1 for clickable.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class QunarRecommendResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public QunarRecommendData data;

    public static class QunarRecommendData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<AppInfo> appInfo;

        /**
         * Its fields default to null, and tswitch defaults to 0, which by its comment means the
         * entry cannot be clicked.
         */
        public static class AppInfo {
            public String appName;
            public String appDesc;
            public String url;
            public String imgUrl;
            /**
             * app tSwitch
             * 0-不可点击
             * 1-可点击
             */
            public int tswitch;
        }
    }
}
