/*
 * Serializable profile page for a user: counters such as diamonds, followers and praise, identity
 * fields like uid, room id and anchor flag, level and badge texts, and personal details from
 * birthday to measurements. Most fields have getters, and a subset also has setters so callers can
 * edit profile details in place on the same object. age has a setter but no getter, while uid,
 * diamond, followers and several others have no setter.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserPageInfo implements Serializable {
    /**
     * Held as long, unlike the int counters below, so it can exceed the int limit of about 2.1
     * billion.
     */
    private long diamond;
    private int online;
    private String shall_credit;
    /**
     * Integer code rather than boolean; setIs_anchor accepts any int value.
     */
    private int is_anchor;
    private int roomid;
    private String avatar;
    private String username;
    private String money;
    private String referee_showid;
    private int uid;
    private String not_v_str;
    private String is_v_str;
    private int followings;
    private int followers;
    private int praiseNum;
    private int gender;
    private String intro;
    private int approve;
    /**
     * gifts_list and the three *_info fields are plain strings with setters, so any structure
     * inside them has to be parsed by callers.
     */
    private String gifts_list;
    private String affinity_info;
    private String beauty_info;
    private String wealth_info;
    private String grade;
    private int isRedPerson;
    /**
     * getSmall_medals returns the stored list itself, null unless something assigned it; no setter
     * exists for it.
     */
    private List<String> small_medals;
    /**
     * Mutable Date shared by reference: setBirthday stores the caller's object and getBirthday
     * returns it, so editing that Date later changes this profile too.
     */
    private Date birthday;
    private String interest;
    private String location;
    private String location_full_str;
    private String occupation;
    private String company;
    private String school;
    private String affectivestatus;
    /**
     * height and weight are ints whose setters take any value; no range or unit check is made
     * here.
     */
    private int height;
    private int weight;
    private String bloodtype;
    private String salary;
    private String measurements;
    /**
     * setAge stores this, but no getter in the class reads it back.
     */
    private int age;

    public long getDiamond() {
        return diamond;
    }

    public int getOnline() {
        return online;
    }

    public String getShall_credit() {
        return shall_credit;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getMoney() {
        return money;
    }

    public String getReferee_showid() {
        return referee_showid;
    }

    public int getUid() {
        return uid;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public String getNot_v_str() {
        return not_v_str;
    }

    public String getIs_v_str() {
        return is_v_str;
    }

    public int getFollowings() {
        return followings;
    }

    public int getFollowers() {
        return followers;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public int getApprove() {
        return approve;
    }

    public String getGifts_list() {
        return gifts_list;
    }

    public String getAffinity_info() {
        return affinity_info;
    }

    public String getBeauty_info() {
        return beauty_info;
    }

    public String getWealth_info() {
        return wealth_info;
    }

    public String getGrade() {
        return grade;
    }

    public int getIsRedPerson() {
        return isRedPerson;
    }

    public List<String> getSmall_medals() {
        return small_medals;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getInterest() {
        return interest;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_full_str() {
        return location_full_str;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getCompany() {
        return company;
    }

    public String getSchool() {
        return school;
    }

    public String getAffectivestatus() {
        return affectivestatus;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public String getSalary() {
        return salary;
    }

    public String getMeasurements() {
        return measurements;
    }

    /**
     * Setters only assign the field; none validates, trims or rejects null, so setUsername(null)
     * leaves username null.
     */
    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    /**
     * Room id and anchor code are set separately; nothing here keeps the two consistent with each
     * other.
     */
    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setAffectivestatus(String affectivestatus) {
        this.affectivestatus = affectivestatus;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    /**
     * Changes only location; location_full_str has no setter, so the two can disagree after this
     * call.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public void setGifts_list(String gifts_list) {
        this.gifts_list = gifts_list;
    }

    public void setAffinity_info(String affinity_info) {
        this.affinity_info = affinity_info;
    }

    public void setBeauty_info(String beauty_info) {
        this.beauty_info = beauty_info;
    }

    public void setWealth_info(String wealth_info) {
        this.wealth_info = wealth_info;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
}
