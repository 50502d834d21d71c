/*
 * Carries one card payment: the holder, the card details, the billing address, the amount and
 * convenience fee, and the member it belongs to. It is a mutable bean with one all-field
 * constructor and a getter and setter for each field; nothing is validated or computed here.
 */
package com.zalnolio.cobradirectbill.models.payments;

import com.zalnolio.cobradirectbill.enums.MemberType;

import java.io.Serializable;

public class PaymentBankCardRequest implements Serializable {
    private String CardHolderName;
    private String CardNumber;
    private String CardExpire;
    /**
     * The field is spelled CardCVS while the constructor and setter parameter is cardCvs; any
     * mapping done by field name sees CardCVS.
     */
    private String CardCVS;
    private String CardType;
    private String BillingAddress1;
    private String BillingCity;
    private String BillingState;
    private String BillingZip;
    /**
     * The fee and the amount are separate doubles and nothing here adds them together. Binary
     * doubles do not hold every cent value exactly: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double ConvenienceFee;
    private double PaymentAmount;
    private int MemberId;
    /**
     * The field shares its name with the enum type MemberType, but a bare MemberType in a type
     * position inside this class still means the enum.
     */
    private MemberType MemberType;

    /**
     * Arguments are positional and nine of them are Strings, so swapping billingCity and
     * billingState, for example, still compiles. The order is holder, number, expiry, CVS, type,
     * address, city, state, zip, fee, amount, member id and member type.
     */
    public PaymentBankCardRequest(String cardHolderName, String cardNumber, String cardExpire, String cardCvs, String
            cardType, String billingAddress1, String billingCity, String billingState, String billingZip, double
            convenienceFee, double paymentAmount, int memberId, MemberType memberType) {
        CardHolderName = cardHolderName;
        CardNumber = cardNumber;
        CardExpire = cardExpire;
        CardCVS = cardCvs;
        CardType = cardType;
        BillingAddress1 = billingAddress1;
        BillingCity = billingCity;
        BillingState = billingState;
        BillingZip = billingZip;
        ConvenienceFee = convenienceFee;
        PaymentAmount = paymentAmount;
        MemberId = memberId;
        MemberType = memberType;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getCardExpire() {
        return CardExpire;
    }

    public String getCardCVS() {
        return CardCVS;
    }

    public String getCardType() {
        return CardType;
    }

    public String getBillingAddress1() {
        return BillingAddress1;
    }

    public String getBillingCity() {
        return BillingCity;
    }

    public String getBillingState() {
        return BillingState;
    }

    public String getBillingZip() {
        return BillingZip;
    }

    public double getConvenienceFee() {
        return ConvenienceFee;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public int getMemberId() {
        return MemberId;
    }

    public MemberType getMemberType() {
        return MemberType;
    }

    public void setCardHolderName(String cardHolderName) {
        CardHolderName = cardHolderName;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setCardExpire(String cardExpire) {
        CardExpire = cardExpire;
    }

    public void setCardCVS(String cardCvs) {
        CardCVS = cardCvs;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public void setBillingAddress1(String billingAddress1) {
        BillingAddress1 = billingAddress1;
    }

    public void setBillingCity(String billingCity) {
        BillingCity = billingCity;
    }

    public void setBillingState(String billingState) {
        BillingState = billingState;
    }

    public void setBillingZip(String billingZip) {
        BillingZip = billingZip;
    }

    public void setConvenienceFee(double convenienceFee) {
        ConvenienceFee = convenienceFee;
    }

    public void setPaymentAmount(double paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public void setMemberType(MemberType memberType) {
        MemberType = memberType;
    }
}
