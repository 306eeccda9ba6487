/*
 * User profile data: location, referral code, phone and receiving contact. It also holds three
 * nested groups for the default store, the member card balance and the interest display text and
 * image. Unlike most order beans, none of these classes is Serializable.
 */
package com.hr.yjretail.orderlib.bean;

public class UserData {

    public String locations;
    public String referral_code;
    public String phone_num;
    public String receive_name;
    public String receive_phone;
    public String receive_address;

    public DefaultPartyBean defaultParty;
    /**
     * This is null whenever no card balance has been assigned, so read it only after a null check.
     */
    public UserMemberCardBalanceBean userMemberCardBalanceResponseVO;
    public UserInterestBean userInterestResponseVO;

    public static class DefaultPartyBean {
        public String party_id;
        public String party_name;
        public String party_address;
        public String dept_type;
        public String distance;
    }

    public static class UserMemberCardBalanceBean {
        public String card_num;
        /**
         * balance_amt is a Double rather than a double, so it can be null.
         */
        public Double balance_amt;
    }

    public static class UserInterestBean {
        public String thru_limit_desc;
        public String title_mark_image;
    }
}
