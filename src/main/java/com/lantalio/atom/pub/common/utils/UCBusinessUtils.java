package com.lantalio.atom.pub.common.utils;

import com.lantalio.patch.util.BusinessUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Name, ID-card and age rules for passengers and contacts. The return codes are the ones the
 * callers' messages are written for; 0 means the input passes.
 */
public class UCBusinessUtils {

    /**
     * This counts chars, not weight, so a single 汉字 returns 2 even though it weighs 2.
     */
    private static final int NAME_MIN_LENGTH = 2;
    // 汉字按 2 个字符计算，与添加乘客页的截断长度一致
    private static final int NAME_MAX_WEIGHT = 54;

    /**
     * Weights for the first 17 digits. sum % 11 indexes ID_CHECK_CODES: a remainder of 0 needs
     * '1', and a remainder of 2 needs 'X'.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * Passenger name. 1 empty, 2 too short, 3 too long, 4 a character other than 汉字, letters,
     * space and "/", 5 Chinese name with a space, 6 starts or ends with "/", 7 Chinese name with
     * "/", 8 pinyin/English name without exactly one "/", 9 汉字 or space after pinyin,
     * 10 "汉字+英文" name with "/", 11 "汉字+英文" name with a space. The full-width "／" counts
     * as "/".
     */
    public static int checkPassengerName(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        // Replaced before every check, so "／" fails or passes the character, edge and slash-count
        // rules exactly as "/" does.
        name = name.replace('／', '/');
        if (!isNameChars(name)) {
            return 4;
        }
        // Checked before length, so a lone "/" returns 6, not 2. A one-char invalid name returns
        // 4.
        if (name.startsWith("/") || name.endsWith("/")) {
            return 6;
        }
        if (name.length() < NAME_MIN_LENGTH) {
            return 2;
        }
        // A 汉字 weighs 2 and anything else weighs 1. For example, 27 汉字 weigh 54 and pass, while 28
        // return 3.
        int weight = 0;
        boolean hasChinese = false;
        boolean hasLetter = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (BusinessUtils.isChinese(c)) {
                weight += 2;
                hasChinese = true;
            } else {
                weight++;
                hasLetter |= isLetter(c);
            }
        }
        if (weight > NAME_MAX_WEIGHT) {
            return 3;
        }
        // isNameChars has passed, so without letters the name holds only 汉字, spaces and "/".
        if (!hasLetter) {
            // 中文姓名
            if (name.indexOf(' ') >= 0) {
                return 5;
            }
            if (name.indexOf('/') >= 0) {
                return 7;
            }
            return 0;
        }
        if (!hasChinese) {
            // 全部拼音或英文
            int slash = name.indexOf('/');
            // The name needs exactly one "/" and may contain spaces. "ZHANG/SAN" passes, while
            // "ZHANG SAN" and "A/B/C" return 8.
            if (slash < 0 || slash != name.lastIndexOf('/')) {
                return 8;
            }
            return 0;
        }
        // 汉字+英文：汉字在前，拼音在后
        boolean afterLetter = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // After the first letter, a space or 汉字 returns 9. A "/" there is let through and
            // returns 10 below.
            if (isLetter(c)) {
                afterLetter = true;
            } else if (afterLetter && (c == ' ' || BusinessUtils.isChinese(c))) {
                return 9;
            }
        }
        if (name.indexOf('/') >= 0) {
            return 10;
        }
        if (name.indexOf(' ') >= 0) {
            return 11;
        }
        return 0;
    }

    /**
     * English given name: 1 empty, 2 not only English letters (spaces between parts allowed).
     */
    public static int checkPassengerFirstName(String firstName) {
        if (firstName == null || firstName.trim().length() == 0) {
            return 1;
        }
        // Leading and trailing spaces pass, so " Tom " returns 0.
        return firstName.matches("^[A-Za-z ]+$") ? 0 : 2;
    }

    /**
     * English surname: 1 empty, 2 contains a space, 3 not only English letters.
     */
    public static int checkPassengerLastName(String lastName) {
        if (lastName == null || lastName.trim().length() == 0) {
            return 1;
        }
        // Any space returns 2, even a trailing one such as "Smith ".
        if (lastName.indexOf(' ') >= 0) {
            return 2;
        }
        return lastName.matches("^[A-Za-z]+$") ? 0 : 3;
    }

    /**
     * Contact name: 1 empty, 2 starts or ends with "/", 3 a character other than 汉字, letters,
     * space and "/", 4 too short. The full-width "／" counts as "/".
     */
    public static int checkContactName(String name) {
        if (name == null || name.trim().length() == 0) {
            return 1;
        }
        name = name.replace('／', '/');
        if (!isNameChars(name)) {
            return 3;
        }
        if (name.startsWith("/") || name.endsWith("/")) {
            return 2;
        }
        if (name.length() < NAME_MIN_LENGTH) {
            return 4;
        }
        return 0;
    }

    /**
     * An 18-character resident ID: 17 digits, a valid birth date and the ISO 7064 MOD 11-2 check
     * character (digit or X).
     */
    public static boolean isIdCard(String id) {
        // Shape and date are checked before the loop, so the loop only sees 17 digits. A birth
        // date such as month 02 day 30 fails here.
        if (id == null || !id.matches("^[0-9]{17}[0-9xX]$") || parseDate(getBirthdayFromIdCard(id)) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // toUpperCase lets a lowercase 'x' match the 'X' check code.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Characters 7 to 14 of the ID as "yyyy-MM-dd"; null when the ID is shorter than that.
     */
    public static String getBirthdayFromIdCard(String id) {
        // The date is not validated here. For example, "12345678901234" gives "7890-12-34", so
        // callers run it through parseDate.
        if (id == null || id.length() < 14) {
            return null;
        }
        return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
    }

    /**
     * Passenger type for a "yyyy-MM-dd" birthday on the day of now: 1 adult (12 or older),
     * 2 child (born after now-12y and on or before now-2y), 3 infant, -1 unreadable.
     */
    public static int checkPassengerTypeByBirthday(String birthday, Calendar now) {
        Date date = parseDate(birthday);
        if (date == null || now == null) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        // Both bounds are midnight in the default zone, like the parsed birthday, so the
        // comparison is by day. A child whose 12th birthday is today is an adult, and one whose
        // 2nd birthday is today is a child. When now is a Feb 29, the lenient calendar rolls the
        // two-year bound to Mar 1.
        Calendar twelve = new GregorianCalendar(now.get(Calendar.YEAR) - 12, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar two = new GregorianCalendar(now.get(Calendar.YEAR) - 2, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (!born.after(twelve)) {
            return 1;
        }
        return born.after(two) ? 3 : 2;
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // A new instance on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient, so a month of 13 or a day of 32 returns null instead of rolling into the
        // next month or year.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isNameChars(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!BusinessUtils.isChinese(c) && !isLetter(c) && c != ' ' && c != '/') {
                return false;
            }
        }
        return true;
    }

    /**
     * ASCII letters only; full-width letters fail isNameChars.
     */
    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
