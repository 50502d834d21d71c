/*
 * Pairs a payment with a check image held as a Base64 string. Both are set in the constructor and
 * can be replaced later through setters.
 */
package com.zalnolio.cobradirectbill.models;

public class CheckPayment {
    private String Base64Image;
    /**
     * The field has the same name as its type Payment; in expressions, Payment refers to this
     * field.
     */
    private Payment Payment;

    public CheckPayment(String base64Image, Payment payment) {
        this.Base64Image = base64Image;
        this.Payment = payment;
    }

    public String getBase64Image() {
        return this.Base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.Base64Image = base64Image;
    }

    public Payment getPayment() {
        return this.Payment;
    }

    public void setPayment(Payment payment) {
        this.Payment = payment;
    }
}
