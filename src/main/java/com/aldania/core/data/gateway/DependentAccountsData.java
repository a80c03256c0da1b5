package com.aldania.core.data.gateway;

/**
 * This POJO object represents a dependent.
 */
public class DependentAccountsData {
    /**
     * One dependent account, identified by its key.
     */
    public String dependentaccountfirstname;
    public String dependentaccountlastname;
    public int dependentaccountkey;
    public boolean isactive;
    public String cardlast4;
}
