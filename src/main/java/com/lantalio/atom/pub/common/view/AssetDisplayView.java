/*
 * Shows four asset figures (account balance, hotel red-envelope count, voucher count and bank-card
 * count) that it stores in and reads back from the preferences through DataUtils. setData writes
 * the server values under the uc_* keys and then posts refreshView. refreshView reads every key,
 * builds styled text with toFormat and hands it to displayFormatAssetInfo, or falls back to
 * setUnkowned. Becoming visible also triggers refreshView, so the preference store is the only
 * state shared between writing and display. The balance parts pass through LegacyGoblin.ea before
 * they are stored and through LegacyGoblin.da after they are read.
 */
package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.pub.R;
import com.lantalio.atom.pub.uc.model.res.AssetsResult;
import com.lantalio.atom.pub.uc.patch.utils.DataUtils;
import com.lantalio.atom.pub.uc.patch.utils.LegacyGoblin;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/**
 * 余额账户，分行显示
 */
public class AssetDisplayView extends LinearLayout {

    @From(R.id.atom_pub_llBalanceAccount)
    private LinearLayout llBalanceAccount;
    @From(R.id.atom_pub_item_HotelRedenvelope)
    private LinearLayout hotelRedenvelope;
    @From(R.id.atom_pub_item_vouchers)
    private LinearLayout vouchersItem;
    @From(R.id.atom_pub_item_banks)
    private LinearLayout banksItem;

    /**
     * UNKOWNED is both the default for every preference read in refreshView and the text shown for
     * missing data. Any stored value equal to it after trimming is treated as absent.
     */
    private static final String UNKOWNED = "\u672a\u77e5"; // 未知
    /**
     * DREDGE replaces the balance text when the stored uc_state is "1" or "2".
     */
    private static final String DREDGE = "\u8bf7\u5f00\u901a"; // 请开通
    /**
     * BIGFONTSIZE is applied in dp, both through AbsoluteSizeSpan in toFormat and by setUnkowned.
     * SMALLFONTSIZE is the TextView's base size, so text left outside any size span, such as the
     * unit suffix or the balance corner, renders at 12dp.
     */
    private static final int BIGFONTSIZE = 18;
    private static final int NORMALFONTSIZE = 14;
    private static final int SMALLFONTSIZE = 12;

    @From(R.id.atom_pub_balance)
    private TextView mBalance;
    @From(R.id.atom_pub_myHotelRedenvelope)
    private TextView mHotelRedenvelope;
    @From(R.id.atom_pub_myVouchers)
    private TextView mVouchers;
    @From(R.id.atom_pub_myBank)
    private TextView mBanks;

    /**
     * The layout must be inflated into this view before Injector.inject runs, so that the
     * annotated ids can be found among the children.
     */
    public AssetDisplayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.atom_pub_asset_display, this);
        Injector.inject(this);

    }

    public AssetDisplayView(final Context context) {
        this(context, null);
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Refreshing whenever the view is reported VISIBLE picks up values that setData stored
        // while the view was hidden.
        if (visibility == View.VISIBLE) {
            refreshView();
        }
    }

    /**
     * 格式化提供的文本字符串，支持指定字符串色彩、粗细、字号的显示
     *
     * @param str    需要处理的文字字符串
     * @param start  字符串起始位置
     * @param end    字符串结束位置
     * @param size   字符串大小
     * @param color  字符串色彩
     * @param bold   字符串粗细样式
     */
    private SpannableString toFormat(final CharSequence str, final int start,
                                     final int end, final int size, final int color,
                                     final int bold) {
        // A null or empty CharSequence gives len 0, so only the range start 0, end 0 passes the
        // check below.
        final int len = TextUtils.isEmpty(str) ? 0 : str.length();
        final SpannableString string = new SpannableString(str);

        // An out-of-range request returns the text without any spans instead of letting setSpan
        // throw. For example, "12" with end 5 has len 2, so no styling is applied.
        if (start >= 0 && end >= 0 && start <= len && end <= len && end >= start) {

            // 处理字号
            if (size != -1) {
                // The true argument makes the size a dp value, matching the dp units that
                // displayFormatAssetInfo and setUnkowned use.
                final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
                string.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 处理前景色
            if (color != -1) {
                final ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                string.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 处理字体样式
            if (bold != -1) {
                final StyleSpan styleSpan = new StyleSpan(bold);
                string.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return string;
    }

    /**
     * Rebuilds the text of all four fields from the preferences and styles only the numeric part.
     * Each field is handled on its own, so one unknown value does not affect the others.
     */
    private void refreshView() {
        final String state = DataUtils.getPreferences("uc_state", UNKOWNED);
        final int assetColor = getResources().getColor(R.color.atom_pub_assets_color);
        if (state == null || state.trim().equals(UNKOWNED)) {
            setUnkowned(mBalance);
        } else {
            SpannableString str;
            // Any stored state other than "1" or "2" shows the amount. With balance "35" and
            // corner ".50", money is "35.50". Positions 0..2 get the big, bold asset color and
            // positions 2..5 become a superscript at the base small size.
            if (!state.trim().equals("2") && !state.trim().equals("1")) {
                final String balance = LegacyGoblin.da(DataUtils.getPreferences("uc_balance", ""));
                final String un_balanceCorner = LegacyGoblin.da(DataUtils.getPreferences("uc_balanceCorner", ""));
                final String money = balance + un_balanceCorner;
                str = toFormat(money, 0, balance.length(), BIGFONTSIZE, assetColor, Typeface.BOLD);
                final SuperscriptSpan superscriptSpan = new SuperscriptSpan();// 上标
                // The superscript covers exactly the characters appended from un_balanceCorner,
                // which start at balance.length().
                str.setSpan(superscriptSpan, balance.length(), balance.length()
                        + un_balanceCorner.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                str = toFormat(DREDGE, 0, DREDGE.length(), BIGFONTSIZE, assetColor,
                        Typeface.BOLD);
            }

            // displayFormatAssetInfo resets the TextView's base style first, so the spans decide
            // only how the styled range differs from that base.
            displayFormatAssetInfo(mBalance, str);
        }

        final String hotelRedenvelopestr = DataUtils.getPreferences("uc_hotelRedenvelope", UNKOWNED);
        if (hotelRedenvelopestr == null || hotelRedenvelopestr.trim().equals(UNKOWNED)) {
            setUnkowned(mHotelRedenvelope);
        } else {
            // The length is taken before the unit character is appended, so only the number gets
            // the big bold style. A stored "3" becomes "3" plus the unit, with spans over 0..1.
            final int len = hotelRedenvelopestr.length();
            final SpannableString str = toFormat(hotelRedenvelopestr + "\u4e2a",// 个
                    0, len, BIGFONTSIZE, assetColor, Typeface.BOLD);
            displayFormatAssetInfo(mHotelRedenvelope, str);
        }

        final String vouchersItemstr = DataUtils.getPreferences("uc_vouchersItem", UNKOWNED);
        if (vouchersItemstr == null || vouchersItemstr.trim().equals(UNKOWNED)) {
            setUnkowned(mVouchers);
        } else {

            final int len = vouchersItemstr.length();
            final SpannableString str = toFormat(vouchersItemstr + "\u5f20",// 张
                    0, len, BIGFONTSIZE, assetColor, Typeface.BOLD);
            displayFormatAssetInfo(mVouchers, str);
        }

        final String banksItemstr = DataUtils.getPreferences("uc_banksItem", UNKOWNED);
        if (banksItemstr == null || banksItemstr.trim().equals(UNKOWNED)) {
            setUnkowned(mBanks);
        } else {

            final int len = banksItemstr.length();
            final SpannableString str = toFormat(banksItemstr + "\u5f20",// 张
                    0, len, BIGFONTSIZE, assetColor, Typeface.BOLD);
            displayFormatAssetInfo(mBanks, str);
        }

        // invalidate forces a redraw after all four TextViews have been updated.
        invalidate();
    }

    /**
     * 显示从本地获取的数据到界面
     *
     * @param textView
     * @param value
     */
    private void displayFormatAssetInfo(final TextView textView, final CharSequence value) {
        // Sets the plain style that the unspanned parts of value inherit. It also undoes the bold,
        // large style that setUnkowned may have left on the same TextView.
        final int initAssetColor = getResources().getColor(R.color.atom_pub_init_assets_color);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SMALLFONTSIZE);
        textView.setTextColor(initAssetColor);
        textView.setText(value);
    }

    /**
     * 数据未知时，显示“未知”
     *
     * @param textView
     */
    private void setUnkowned(final TextView textView) {
        // Only this path checks for null. When an injected TextView is missing, that field is
        // simply left unchanged.
        if (textView != null) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(getResources().getColor(R.color.atom_pub_unknowed_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BIGFONTSIZE);
            textView.setText(UNKOWNED);
        }
    }

    /**
     * Ignores a null result or null data. The balance, corner and state keys are written only when
     * both balance and corner are non-null and neither is "-1", so earlier stored values survive a
     * partial response. Each count is written only when it is zero or greater.
     */
    public void setData(final AssetsResult assetsResult) {
        if (assetsResult == null || assetsResult.data == null) {
            return;
        }

        final String balance = assetsResult.data.balance;
        final String balanceCorner = assetsResult.data.balanceCorner;
        if (balance != null && balanceCorner != null && !balance.equals("-1") && !balanceCorner.equals("-1")) {
            DataUtils.putPreferences("uc_state", String.valueOf(assetsResult.data.balanceState));
            DataUtils.putPreferences("uc_balance", LegacyGoblin.ea(balance));
            DataUtils.putPreferences("uc_balanceCorner", LegacyGoblin.ea(balanceCorner));
        }

        // 获取酒店红包数
        if (assetsResult.data.redPacketAmount >= 0) {
            DataUtils.putPreferences("uc_hotelRedenvelope", String.valueOf(assetsResult.data.redPacketAmount));
        }

        // 代金券数
        if (assetsResult.data.couponAmount >= 0) {
            DataUtils.putPreferences("uc_vouchersItem", String.valueOf(assetsResult.data.couponAmount));
        }

        if (assetsResult.data.bankCardAmount >= 0) {
            DataUtils.putPreferences("uc_banksItem", String.valueOf(assetsResult.data.bankCardAmount));
        }

        // refreshView is posted rather than called, so it runs later on the view's message queue.
        // It runs even when none of the keys were rewritten.
        post(new Runnable() {

            @Override
            public void run() {
                refreshView();
            }
        });

    }

    /**
     * The same listener is set on all four containers. It receives the clicked container as its
     * View argument, so it can tell the items apart. The fields must already be injected, so this
     * must be called after construction.
     */
    public void setOnItemClickListener(final View.OnClickListener listener) {
        llBalanceAccount.setOnClickListener(listener);
        hotelRedenvelope.setOnClickListener(listener);
        vouchersItem.setOnClickListener(listener);
        banksItem.setOnClickListener(listener);
    }
}
