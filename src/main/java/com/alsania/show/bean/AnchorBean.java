/*
 * Holds one anchor's profile and ranking numbers, decoded from a JSON object string. jsonToBean
 * builds a bean through the setters. Those setters store values as given, except setLeaveNote,
 * which turns empty-looking notes into an empty string. Missing keys become the org.json defaults:
 * 0 for numbers and an empty string for text.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorBean {
	private int anchor_uid;//主播uid
	private String anchor_avatar;//主播头像
    private String anchor_nickname;//主播昵称
    private String greetings;//寄语
    private String leaveNote;//主播留言
    private int score;//映票数
    private int score_up;//离魅力榜上一名人气差
    private int hostvalue;//现魅力值
    private int grade;//魅力级别
	private String stamp_url;//印章url
	private int stamp_time;//印章过期时间

	/**
	 * Returns null when result is null or is not valid JSON object text, because the bean is only
	 * created after new JSONObject succeeds. Once parsing passes, every field is filled and no key
	 * is required. Note the key renames: "scoreUp" goes to score_up, "currentScore" to hostvalue
	 * and "leave_note" to leaveNote.
	 */
	public static AnchorBean jsonToBean(String result) {    
		  AnchorBean bean = null;
		  if (result != null) {      
			  try {         
				  JSONObject json = new JSONObject(result);			
				  bean = new AnchorBean();
				  bean.setAnchor_avatar(json.optString("avatar"));
				  bean.setAnchor_nickname(json.optString("nickname"));
				  bean.setAnchor_uid(json.optInt("uid"));
				  bean.setGreetings(json.optString("greetings"));
				  bean.setLeaveNote(json.optString("leave_note"));
				  bean.setScore(json.optInt("score"));
				  bean.setScore_up(json.optInt("scoreUp"));
				  bean.setHostvalue(json.optInt("currentScore"));
				  bean.setGrade(json.optInt("grade"));
				  bean.setStampUrl(json.optString("stamp_url"));
				  bean.setStamTime(json.optInt("stamp_time"));
			  } catch (JSONException e) {         
				  e.printStackTrace();     
			  } 
		  }     
		  return bean; 
	}

	public String getAnchor_avatar() {
		return anchor_avatar;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public int getAnchor_uid() {
		return anchor_uid;
	}

	public int getGrade() {
		return grade;
	}

	public String getGreetings() {
		return greetings;
	}

	public int getHostvalue() {
		return hostvalue;
	}

	public String getLeaveNote() {
		return leaveNote;
	}

	public int getScore() {
		return score;
	}

	public int getScore_up() {
		return score_up;
	}

	public int getStampTime() {
		return stamp_time;
	}

	public String getStampUrl() {
		return stamp_url;
	}

	public void setAnchor_avatar(String anchor_avatar) {
		this.anchor_avatar = anchor_avatar;
	}

	public void setAnchor_nickname(String anchor_nickname) {
		this.anchor_nickname = anchor_nickname;
	}

	public void setAnchor_uid(int anchor_uid) {
		this.anchor_uid = anchor_uid;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGreetings(String greetings) {
		this.greetings = greetings;
	}

	public void setHostvalue(int hostvalue) {
		this.hostvalue = hostvalue;
	}

	/**
	 * Both a real null and the four-letter text "null" are stored as an empty string, so callers
	 * can show leaveNote without a null check. Any other value, including whitespace, is kept
	 * unchanged.
	 */
	public void setLeaveNote(String leaveNote) {
		if (leaveNote==null) {
			this.leaveNote = "";
		}else if(leaveNote.equals("null")){
			this.leaveNote = "";
		}else{
			this.leaveNote = leaveNote;
		}
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScore_up(int score_up) {
		this.score_up = score_up;
	}

	public void setStamTime(int stam_time) {
		this.stamp_time = stam_time;
	}

	public void setStampUrl(String stampUrl) {
		this.stamp_url = stampUrl;
	}
	
}
