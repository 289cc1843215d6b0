/*
 * Plain public-field holder for one prop with no logic: price, renew_price and discount are ints,
 * duration and remain are strings, and any caller may set any field.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ShowProp implements Serializable {
    public String pic_url;
    public String name;
    public String duration;
    public String remain;
    public int renew_price;
    public int discount;
    public int price;
    public String admin_pid;
    public String descr;
    public int subcategory;
    public String nickName;
    public String remain_other;
    public String renew_id;
    public int type;
}
