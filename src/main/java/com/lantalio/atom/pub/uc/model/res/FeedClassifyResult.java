/*
 * Response model for feed classification, with a guide text and an array of classification strings
 * held in a BaseData payload.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class FeedClassifyResult extends BaseResult {
    public FeedClassifyData data;

    public static final class FeedClassifyData implements BaseData {
        public String guideWord;
        public String[] classification;
    }
}
