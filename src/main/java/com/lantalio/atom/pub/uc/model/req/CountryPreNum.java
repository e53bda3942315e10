/*
 * Holds one country's dialing entry and matches it against a search key for a suggestion list.
 * like checks the Chinese name, then the dialing prefix, then the pinyin, and returns an item for
 * the first field that contains the key, with the matched text wrapped in blue font markup.
 */
package com.lantalio.atom.pub.uc.model.req;

import android.text.TextUtils;

import com.lantalio.framework.suggestion.SuggestListItem;
import com.lantalio.tools.TextUtil;

import java.io.Serializable;

public class CountryPreNum implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TAG = CountryPreNum.class.getSimpleName();

    /**
     * 中文名称
     */
    public String cname;
    /**
     * 英文名称
     */
    public String ename;

    /**
     * 电话号码前缀
     */
    public String prenum;

    /**
     * 热门国家
     */
    public boolean ishot;

    /**
     * 中文拼音
     */
    public String pinyin;

    /**
     * Builds the entry for China with prefix PRE_NUM_ZH ("86"), not marked hot.
     */
    public static CountryPreNum getDefault() {
        CountryPreNum country = new CountryPreNum();
        country.cname = "中国";
        country.ename = "CN";
        country.prenum = PRE_NUM_ZH;
        country.pinyin = "zhongguo";
        country.ishot = false;
        return country;
    }

    /**
     * 获取显示
     */
    public CharSequence getDisplay() {
        // Shows cname, two spaces, then "+" and the prefix, for example "中国  +86"; the other
        // arguments go to TextUtil.toSize as they stand.
        return TextUtil.toSize(cname, "  +" + prenum, null, 20, true);
    }

    /**
     * 中国的区号
     */
    public static final String PRE_NUM_ZH = "86";

    public void setIshot(String ishot) {
        // Only the exact string "1" marks the country hot; null, "0" or any other value clears the
        // flag.
        this.ishot = "1".equals(ishot);
    }

    /**
     * Returns null when the key is null or empty or no field contains it; the first match wins, so
     * a key found in both cname and pinyin yields a cname item.
     */
    public SuggestListItem<CountryPreNum> like(String key) {

        if (!TextUtils.isEmpty(key)) {

            String blueText = "<font color=#0000FF>" + key + "</font>";

            if (!TextUtils.isEmpty(cname)) {
                int index = cname.toLowerCase().indexOf(key);
                if (index != -1) {
                    SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                    // Splices the markup in place of the matched text: for cname "阿联酋" and key
                    // "联", index 1 gives "阿" + blue "联" + "酋".
                    item.describe = cname.substring(0, index) + blueText + cname.substring(key.length() + index);
                    item.extra = "cname";
                    item.targetField = this;
                    return item;
                }
            }

            if (!TextUtils.isEmpty(prenum)) {
                int index = prenum.toLowerCase().indexOf(key);
                if (index != -1) {
                    SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                    item.describe = prenum.substring(0, index) + blueText + prenum.substring(key.length() + index);
                    item.targetField = this;
                    item.extra = "prenum";
                    return item;
                }
            }

            if (!TextUtils.isEmpty(pinyin)) {
                String temp = pinyin.toLowerCase();
                int index = temp.indexOf(key);
                if (index != -1) {
                    SuggestListItem<CountryPreNum> item = new SuggestListItem<CountryPreNum>();
                    // A pinyin match shows the plain name with the lowercased pinyin in brackets,
                    // e.g. key "zhong" on "zhongguo" gives 中国(blue "zhong" then "guo").
                    item.describe = cname + "(" + temp.substring(0, index) + blueText + temp.substring(key.length() + index) + ")";
                    item.extra = "pinyin";
                    item.targetField = this;
                    return item;
                }
            }
        }

        return null;
    }
}
