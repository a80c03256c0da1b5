/*
 * Payee record with address, merchant data, scheduling dates and payment counts. copy() returns an
 * independent instance: the address goes through AddressFields2.copy(), and each Date is rebuilt
 * from its millisecond value. Strings and boxed numbers are shared because they are immutable.
 * PaymentFields relies on copy() both when storing a payee and when handing one out.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

import java.util.Date;

public class PayeeFields2 implements Copyable<PayeeFields2> {
    public AddressFields2 Address;
    public String CustomerAccountNumber;
    public Date CutoffTime;
    public Date EarliestPaymentDate;
    /**
     * Boxed types let these flags and counts be null when absent, and copy() carries a null over
     * unchanged.
     */
    public Boolean IsUserCreated;
    public Date LastActivity;
    public Integer LeadDays;
    public Integer MerchantNumber;
    public Boolean MerchantZipRequired;
    public String Name;
    public String NickName;
    public String PayeeID;
    public String PhoneNumber;
    public String ProfilePicUrl;
    public Integer TotalNumberOfPayments;

    @Override
    public PayeeFields2 copy() {
        PayeeFields2 payeeFields2 = new PayeeFields2();
        payeeFields2.PayeeID = this.PayeeID;
        payeeFields2.MerchantNumber = this.MerchantNumber;
        payeeFields2.NickName = this.NickName;
        payeeFields2.Name = this.Name;
        payeeFields2.CustomerAccountNumber = this.CustomerAccountNumber;
        payeeFields2.Address = this.Address == null ? null : this.Address.copy();
        payeeFields2.PhoneNumber = this.PhoneNumber;
        payeeFields2.LeadDays = this.LeadDays;
        payeeFields2.IsUserCreated = this.IsUserCreated;
        // Rebuilding each Date from getTime() keeps a later setTime on either instance from
        // changing the other; a null date stays null.
        if (this.CutoffTime == null) {
            payeeFields2.CutoffTime = null;
        } else {
            payeeFields2.CutoffTime = new Date(this.CutoffTime.getTime());
        }
        if (this.EarliestPaymentDate == null) {
            payeeFields2.EarliestPaymentDate = null;
        } else {
            payeeFields2.EarliestPaymentDate = new Date(this.EarliestPaymentDate.getTime());
        }
        if (this.LastActivity == null) {
            payeeFields2.LastActivity = null;
        } else {
            payeeFields2.LastActivity = new Date(this.LastActivity.getTime());
        }
        payeeFields2.ProfilePicUrl = this.ProfilePicUrl;
        payeeFields2.TotalNumberOfPayments = this.TotalNumberOfPayments;
        payeeFields2.MerchantZipRequired = this.MerchantZipRequired;
        return payeeFields2;
    }
}
