/*
 * Response model describing a form to display. CreateItemData gives an HTTPS URL and a CreateItem,
 * which holds one FormItemInfo per field: phone number, ID number, bank card, read content, pay
 * password and ID type. Each FormItemInfo carries a title, a validity flag, an order string, a
 * read URL and an optional list of title/name choices.
 */
package com.lantalio.atom.pub.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TTSAccountGetItemResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public CreateItemData data;
    public static final String TAG = "TTSAccountGetItemResult";

    public static class CreateItemData implements BaseResult.BaseData {

        private static final long serialVersionUID = 1L;

        /**
         * String fields start as "" while object fields start as null, so readers can skip null
         * checks on strings but not on createItem, the FormItemInfo fields or values.
         */
        public String createHttpsURL = "";

        public CreateItem createItem = null;

    }

    public static class CreateItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public FormItemInfo phoneNum = null;
        /**
         * 身份证
         */
        public FormItemInfo identitycode = null;
        /**
         * 银行卡
         */
        public FormItemInfo cardNo = null;
        public FormItemInfo readContent = null;
        public FormItemInfo payPassword = null;
        /**
         * 证件类型
         */
        public FormItemInfo identitytype = null;

    }

    public static class FormItemInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title = "";
        /**
         * A newly built item is marked not valid until the flag is set.
         */
        public boolean valid = false;
        /**
         * Held as a string; if items are ordered by comparing it as text, "10" sorts before "9".
         */
        public String orderNum = "";
        public String readURL = "";
        public ArrayList<FormItemInfoValue> values = null;

    }

    /**
     * One choice in a field's values list: a display title paired with a name, both empty strings
     * by default.
     */
    public static class FormItemInfoValue implements Serializable {

        private static final long serialVersionUID = 1L;
        public String title = "";
        public String name = "";

    }
}
