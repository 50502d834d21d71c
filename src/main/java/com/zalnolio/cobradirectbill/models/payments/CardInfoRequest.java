/*
 * Holds a card number, card type, CVV, and expiry month and year, all as Strings, so no format or
 * range check happens here.
 */
package com.zalnolio.cobradirectbill.models.payments;

public class CardInfoRequest {
    private String CardNumber;
    private String CardType;
    private String Cvv;
    private String Month;
    private String Year;

    /**
     * Leaves every field null, so a caller filling the object through setters must set each field
     * it needs.
     */
    public CardInfoRequest() {
    }

    public CardInfoRequest(String cardNumber, String cardType, String cvv, String month, String year) {
        CardNumber = cardNumber;
        CardType = cardType;
        Cvv = cvv;
        // Month and Year are kept as separate text values, whereas PaymentBankCardRequest carries
        // the expiry as a single CardExpire string.
        Month = month;
        Year = year;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getCvv() {
        return Cvv;
    }

    public void setCvv(String cvv) {
        Cvv = cvv;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }
}
