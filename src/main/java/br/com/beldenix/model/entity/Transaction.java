/*
 * Describes one payment as a bean that Gson can turn into a request body. Because no field has
 * @SerializedName, each field name is also its JSON key. The amount is a double, and the payment
 * date, id and means are plain strings, so no date parsing or currency handling happens here.
 */
package br.com.beldenix.model.entity;

import java.io.Serializable;

public class Transaction implements Serializable {

    private double amountPaid;
    private String comments;
    private String paymentDate;
    private String paymentId;
    private String paymentMean;

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentMean() {
        return paymentMean;
    }

    public void setPaymentMean(String paymentMean) {
        this.paymentMean = paymentMean;
    }

    @Override
    public String toString() {
        // Builds a multi-line listing of every field for logs, with the strings in quotes; a null
        // string prints as 'null' inside them.
        return "Transaction : {" +
                "\namountPaid : " + amountPaid +
                "\ncomments : '" + comments + '\'' +
                "\npaymentDate : '" + paymentDate + '\'' +
                "\npaymentId : '" + paymentId + '\'' +
                "\npaymentMean : '" + paymentMean + '\'' +
                "\n}";
    }
}
