/*
 * Serializable snapshot of profile value figures: a timestamp plus money, spending, total score,
 * rank description, previous total score and score change, kept as strings.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class ProfileValueInfo implements Serializable {
    /**
     * The only non-string field; getDateline returns this same mutable Date, so a caller who
     * changes it changes this object too.
     */
    private Date dateline;
    private String money;
    private String spendmoney;
    private String totalscore;
    private String totalrankdesc;
    private String lasttotalscore;
    private String changescore;

    public Date getDateline() {
        return dateline;
    }

    public String getMoney() {
        return money;
    }

    public String getSpendmoney() {
        return spendmoney;
    }

    public String getTotalscore() {
        return totalscore;
    }

    public String getTotalrankdesc() {
        return totalrankdesc;
    }

    public String getLasttotalscore() {
        return lasttotalscore;
    }

    public String getChangescore() {
        return changescore;
    }
}
