/*
 * Shared string keys for intent extras and preferences, plus a few int codes, so that senders and
 * receivers use identical values.
 */
package com.zalnolio.cobradirectbill.utils;

public class Constants {
    /**
     * DevicePinManager opens this preferences file in private mode and keeps its PIN entries in
     * it, so other users of the file must not reuse those keys.
     */
    public static final String PREFS_NAME = "prefs.wex";

    public static final String APP_CUSTOMER_NAME_KEY = "app_customer_name";

    public static final String OPENID_ACCESS_DENIED_ERROR_CODE = "access_denied";
    public static final String LOGIN_LOCKED_ACCOUNT_ERROR_DESCRIPTION = "user_locked_out";
    public static final String IS_EMAIL_VALIDATION_ENABLED_TOGGLE = "EMAILVALIDATION";
    public static final String MEMBER_PORTAL_IP_ADDRESS = "android";

    /**
     * An extra key only works if the putting and getting sides use the same string; the values mix
     * dotted and camel-case styles and must be kept exactly as they are.
     */
    public static final String REGISTRATION_CODE_EXTRA = "registration.code.extra";
    public static final String CUSTOMER_PHONE_NUMBER_EXTRA = "customer.phonenumber.extra";

    public static final String PAYMENT_AMOUNT_DUE_EXTRA = "payment.amount.due.extra";
    public static final String PAYMENT_TYPE_EXTRA = "payment.type.extra";
    public static final String PAYMENT_ITEMS_EXTRA = "payment.items";
    public static final String PAYMENT_PREMIUM_ITEMS_EXTRA = "payment.premium.items";
    public static final String PAYMENT_ACH_REQUEST_EXTRA = "PaymentAchRequest";
    public static final String PAYMENT_BANK_CARD_REQUEST_EXTRA = "PaymentBankCardRequest";
    public static final String MEMBER_PAYMENT_EXTRA = "member.payment.extra";

    public static final String RECURRING_ACH_PAYMENT_REQUEST_EXTRA = "RecurringAchPaymentRequest";
    public static final String RECURRING_ACH_PAYMENT_INFO_EXTRA = "RecurringAchPaymentInfo";

    public static final String AGREEMENT_OBJECT_EXTRA = "agreement.bundle";
    public static final String AGREEMENT_TEXT_EXTRA = "agreement.text";
    public static final String CONVENIENCE_FEE_EXTRA = "convenience.fee.extra";

    public static final String ELECTIONS_TYPE_EXTRA = "elections.type.extra";
    public static final String ELECTION_STATUS_EXTRA = "election.status";
    public static final String ELECTIONS_DISABLED_KIND_EXTRA = "ElectionsDisabledKind";

    /**
     * These are distinct ints so a receiver can branch on them; changing one changes how any
     * passed or stored value is read.
     */
    public static final int ELECTIONS_ADD_TYPE = 0;
    public static final int ELECTIONS_UPDATE_TYPE = 1;

    /**
     * As a request code, it must not equal another request code handled by the same activity.
     */
    public static final int AGREEMENT_CONFIRMATION_REQUEST_CODE = 1;

    public static final String WEB_SITE_URL_EXTRA = "web.site.url";
    public static final String ELECTION_PLANS_RESPONSE_EXTRA = "election.plans.response";
}
