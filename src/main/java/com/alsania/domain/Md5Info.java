/*
 * Holds a check outcome: the setters fill checkResult, customUrl and msg, while the public
 * check_result and custom_url are separate fields that are written directly.
 */
package com.alsania.domain;

import java.io.Serializable;

public class Md5Info implements Serializable {
    private boolean checkResult;
    private String customUrl;
    public String msg;
    public boolean check_result;
    public String custom_url;

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
