/*
 * Serializable, cloneable passenger record holding identity, certificate, address, pricing and
 * insurance fields. Certificates live in the certs list: addCert inserts or updates by type, and
 * the getCert lookups scan it by type code. equals treats two passengers as the same when child
 * flag, name, the number of the cert of this object's cardType, and birthday all agree, and
 * otherwise falls back to identity. hashCode uses only name and child flag to stay consistent with
 * equals. Static helpers turn type codes into description strings.
 */
package com.lantalio.atom.pub.uc.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 乘机人信息
 * </p>
 * 
 */
public class Passenger implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "Passengers";

    /**
     * Gender codes stored in gender; the passenger list prints a gender line only for the male and
     * female codes.
     */
    public static final String SEX_UNKNOWN = "0";
    public static final String SEX_TYPE_MALE = "1";
    public static final String SEX_TYPE_FEMALE = "2";

    /**
     * Ticket codes that getTicketDescByType turns into labels.
     */
    public static final String TICKET_TYPE_ADULT = "0";
    public static final String TICKET_TYPE_CHILD = "1";

    public static final String TICKET_DESC_ADULT = "成人票";
    public static final String TICKET_DESC_CHILD = "儿童票";

    // 证件类型
    public static final String PASSENGER_CARD_ID = "NI";
    /**
     * These codes equal the matching Cert constants, so getCertTypeDescByInterType accepts values
     * from either set.
     */
    public static final String PASSENGER_CARD_PASSPORT = "PP";
    public static final String PASSENGER_CARD_GA = "GA";
    public static final String PASSENGER_CARD_TB = "TB";
    public static final String PASSENGER_CARD_OTHER = "ID";

    public String id;
    public String name = "";
    public String totName = "";
    public String ageType;
    public String ageTypeDesc;
    public String gender = Passenger.SEX_UNKNOWN;// 0未知，1：男，2：女
    public String mTicketNo;
    /**
     * The cert type whose number equals compares; when it is null, equals reduces to identity.
     */
    public String cardType;
    public String cardTypeDesc;
    public String cardno;
    public String certID;
    public DisplayAndValue cardnoObj;
    public ArrayList<Cert> certs;
    public String invalidday;// 证件过期时间
    public int bx = 0;
    public String ticketType = Passenger.TICKET_TYPE_ADULT;
    public String birthday;
    public String insureCode;
    public boolean isTgq;
    public String cardExpired;

    public String destStr;
    public AddressDetail dest;
    public String currentStr;
    public AddressDetail current;
    public String englishName;

    /**
     * 当前乘机人信息是否补全了地址信息
     */
    public boolean autoFillCurrentEnable = true;

    /**
     * 当前乘机人信息是否补全了地址信息
     */
    public boolean autoFillDestEnable = true;

    public String cardlssuePlaceName;
    public String cardlssuePlace2Code;
    public String nationalityName;
    public String nationality2Code;

    public boolean isChild; // 是否儿童

    /**
     * 燃油费
     */
    public String fuelTax;

    /**
     * 机建费
     */
    public String constructionFee;

    public String fx;

    public String tot;

    public String tax;

    // 价格详情
    public double delayInsTotal;
    public String insuranceTotal;
    public String passengerPrice;
    public String totalPrice;
    public String totalForeginPrice;
    public String insuranceProduct;
    public String insuranceNo;
    public String insuranceCompany;
    public int delayInsCount;

    public String passengerPriceTag;
    public boolean isChildSpecial;

    public int priceType;

    /**
     * Selection flag whose accessors keep it out of JSON output.
     */
    private boolean isCheck;

    /**
     * 乘机人在UI列表中的位置
     */
    public int positionInList;

    /**
     * Only this object's cardType is used, and it looks up the cert on both sides. A missing cert
     * yields an empty string on each side, so two passengers who both lack it still match on that
     * step. Example: two non-child passengers named A with cardType PP, PP cert value X and null
     * birthdays are equal. If their birthdays differ, equality comes down to identity.
     */
    @Override
    public boolean equals(Object passenger) {
        if (passenger instanceof Passenger && isChild == ((Passenger) passenger).isChild && name != null && name
                .equals(((Passenger) passenger).name)) {
            if (cardType != null) {
                String selCertNum = getCertNumberByType(cardType);
                if (selCertNum != null && selCertNum.equals(((Passenger) passenger).getCertNumberByType(cardType))) {
                    if ((birthday != null && birthday.equals(((Passenger) passenger).birthday)) || (birthday == null
                            && ((Passenger) passenger).birthday == null)) {
                        return true;
                    }
                }
            }
        }
        return super.equals(passenger);
    }

    @Override
    public int hashCode() {
        // Only fields that every equal pair shares, so equal passengers hash alike.
        return (name == null ? 0 : name.hashCode()) * 31 + (isChild ? 1 : 0);
    }

    /**
     * 地址详情
     *
     */
    public static class AddressDetail implements Serializable {
        public static final String TAG = "AddressDetail";
        private static final long serialVersionUID = 1L;
        public String country;
        public String province;
        public String city;
        public String district;
        public String post;

        public String countryCode;
        public String countryValue;

        public String provinceCode;
        public String provinceValue;

        public String getProvinceCode() {
            return null;
        }

        public String getProvinceValue() {
            return null;
        }

        public String getCountryValue() {
            return null;
        }

        public String getCountryCode() {
            return null;
        }
    }

    /**
     * Returns the first cert whose type equals the given code. It returns null for a null code, a
     * missing or empty list, or no match.
     */
    public Cert getCertByType(String type) {
        if (certs == null || certs.size() == 0) {
            return null;
        }
        if (type == null) {
            return null;
        }

        for (Cert cert : certs) {
            if (cert.type != null && cert.type.equals(type)) {
                return cert;
            }
        }
        return null;
    }

    /**
     * Same scan as getCertByType, but returns the number, preferring numberObj.value over number.
     * Every miss gives an empty string instead of null.
     */
    public String getCertNumberByType(String type) {
        if (certs == null || certs.size() == 0) {
            return "";
        }
        if (type == null) {
            return "";
        }
        for (Cert cert : certs) {
            if (cert.type != null && cert.type.equals(type)) {
                return cert.numberObj != null ? cert.numberObj.value : cert.number;
            }
        }
        return "";
    }

    /**
     * Maps a Cert type code to its description, with an empty string for null or unknown codes.
     * Here TB gives CARDTYPE_TWTB_DESC, the combined label.
     */
    public static String getCertTypeDescByType(String type) {
        String desc = "";
        if (type == null) {
            return desc;
        }
        if (type.equals(Cert.CARDTYPE_IDCARD)) {
            desc = Cert.CARDTYPE_IDCARD_DESC;
        } else if (type.equals(Cert.CARDTYPE_PASSPORT)) {
            desc = Cert.CARDTYPE_PASSPORT_DESC;
        } else if (type.equals(Cert.CARDTYPE_OTHER)) {
            desc = Cert.CARDTYPE_OTHER_DESC;
        } else if (type.equals(Cert.CARDTYPE_TB)) {
            desc = Cert.CARDTYPE_TWTB_DESC;
        } else if (type.equals(Cert.CARDTYPE_GA)) {
            desc = Cert.CARDTYPE_GA_DESC;
        } else if (type.equals(Cert.CARDTYPE_HX)) {
            desc = Cert.CARDTYPE_HX_DESC;
        } else if (type.equals(Cert.CARDTYPE_HY)) {
            desc = Cert.CARDTYPE_HY_DESC;
        } else if (type.equals(Cert.CARDTYPE_TW)) {
            desc = Cert.CARDTYPE_TW_DESC;
        } else if (type.equals(Cert.CARDTYPE_TB)) {
            desc = Cert.CARDTYPE_TBZ_DESC;
        }
        return desc;
    }

    /**
     * Returns the adult or child label for codes 0 and 1, and an empty string for anything else,
     * null included.
     */
    public static String getTicketDescByType(String ageType) {
        if (ageType == null)
            return "";

        if (ageType.equals(Passenger.TICKET_TYPE_ADULT)) {
            return Passenger.TICKET_DESC_ADULT;
        } else if (ageType.equals(Passenger.TICKET_TYPE_CHILD)) {
            return Passenger.TICKET_DESC_CHILD;
        } else {
            return "";
        }
    }

    /**
     * Works like getCertTypeDescByType but checks the PASSENGER_CARD codes first. Here TB gives
     * CARDTYPE_TBZ_DESC, not the combined label that getCertTypeDescByType returns.
     */
    public static String getCertTypeDescByInterType(String type) {
        String desc = "";
        if (type == null) {
            return desc;
        }
        if (type.equals(Passenger.PASSENGER_CARD_ID)) {
            desc = Cert.CARDTYPE_IDCARD_DESC;
        } else if (type.equals(Passenger.PASSENGER_CARD_PASSPORT)) {
            desc = Cert.CARDTYPE_PASSPORT_DESC;
        } else if (type.equals(Passenger.PASSENGER_CARD_OTHER)) {
            desc = Cert.CARDTYPE_OTHER_DESC;
        } else if (type.equals(Passenger.PASSENGER_CARD_GA)) {
            desc = Cert.CARDTYPE_GA_DESC;
        } else if (type.equals(Cert.CARDTYPE_HX)) {
            desc = Cert.CARDTYPE_HX_DESC;
        } else if (type.equals(Cert.CARDTYPE_HY)) {
            desc = Cert.CARDTYPE_HY_DESC;
        } else if (type.equals(Cert.CARDTYPE_TW)) {
            desc = Cert.CARDTYPE_TW_DESC;
        } else if (type.equals(Cert.CARDTYPE_TB)) {
            desc = Cert.CARDTYPE_TBZ_DESC;
        }
        return desc;
    }

    /**
     * Replacing a cert of an existing type copies number and numberObj, so the other fields are
     * kept. Existing certs with a null type throw.
     */
    public void addCert(Cert cert) {
        // The list is created on first use, so a passenger built without certs gains one here.
        if (certs == null) {
            certs = new ArrayList<Cert>();
        }
        // A cert whose type matches none already present is appended. For example, adding PP to
        // [NI] gives [NI, PP].
        for (Cert c : certs) {
            if (c.type.equals(cert.type)) {
                c.number = cert.number;
                c.numberObj = cert.numberObj;
                return;
            }
        }
        certs.add(cert);
    }

    /**
     * Kept out of JSON in both directions, so a list position never travels with the passenger
     * data.
     */
    @JSONField(serialize = false, deserialize = false)
    public int getPositionInList() {
        return positionInList;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    /**
     * Only serialization is turned off here, while the position accessors also turn off
     * deserialization.
     */
    @JSONField(serialize = false)
    public boolean isCheck() {
        return isCheck;
    }

    @JSONField(serialize = false)
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Makes a shallow copy with Object.clone: certs, dest, current and cardnoObj are shared with
     * the original. As a result, addCert on the copy changes the original's list and Cert objects
     * too.
     */
    @Override
    public Passenger clone() {
        Passenger passenger = null;
        try {
            passenger = (Passenger) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return passenger;
    }
}
