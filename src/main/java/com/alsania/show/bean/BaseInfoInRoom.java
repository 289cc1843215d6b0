/*
 * Decodes a room entry response into viewer state. That state covers the kick, silent and role
 * values, the member count, the viewer's money, the relation level and the grade icon URL, plus a
 * nested anchor profile parsed by AnchorBean.jsonToBean. jsonToBean is the only writer of
 * levelUrl, because its setter is private.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoInRoom {
	private int kick;
	private String msg;
	private String member_num;
	private AnchorBean anchor;
	private int role;
	private int silent;
	private long money;//观众映票数
	private int relation;//亲密度
	private String levelUrl;
	/**
	 * Bounds for relation, both inclusive; setRelation enforces them.
	 */
	private static final int RELATION_MIN_VALUE = 0;
	private static final int RELATION_MAX_VALUE = 3;

	private int fly_screen_limit_count;//飞屏剩余次数
	private String fly_screen_alertmessage;//飞屏次数不足弹窗显示内容

	private void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}

	/**
	 * Returns null for null input or for text that is not a JSON object. Otherwise it returns a
	 * bean whose missing numeric keys are 0 and whose missing text keys are empty strings.
	 */
	public static BaseInfoInRoom jsonToBean(String result) {  
    	  BaseInfoInRoom bean = null;
		  if (result != null) {
			  try {         
				  JSONObject json = new JSONObject(result);   
				    bean = new BaseInfoInRoom();  
				    bean.setKick(json.optInt("kick"));
					bean.setMsg(json.optString("msg"));
					bean.setMember_num(json.optString("member_num"));
					bean.setRole(json.optInt("role"));
					bean.setSilent(json.optInt("silent"));
					bean.setMoney(json.optLong("money"));
					bean.setRelation(json.optInt("relation"));
					bean.setLevelUrl(json.optString("grade_url"));
					JSONObject anchor;
					anchor = json.optJSONObject("anchor");
					// An absent or non-object "anchor" leaves anchor null, so callers of getAnchor
					// must check for null.
					AnchorBean anchorBean = anchor == null ? null : AnchorBean.jsonToBean(anchor.toString());
					bean.setAnchor(anchorBean); 
				} catch (JSONException e) {         
					e.printStackTrace();     
				} 
		  }     
		  return bean; 
    }
	public AnchorBean getAnchor() {
		return anchor;
	}

	public int getKick() {
		return kick;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public String getMember_num() {
		return member_num;
	}

	public long getMoney() {
		return money;
	}

	public String getMsg() {
		return msg;
	}

	public int getRelation() {
		return relation;
	}

	public int getRole() {
		return role;
	}

	public int getSilent() {
		return silent;
	}

	public void setAnchor(AnchorBean anchor) {
		this.anchor = anchor;
	}

	public void setKick(int kick) {
		this.kick = kick;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRelation(int relation) {
		// Out-of-range values such as -1 or 4 are ignored rather than clamped. The earlier
		// relation stays, which is 0 on a new bean.
		if(relation< RELATION_MIN_VALUE || relation> RELATION_MAX_VALUE){
			return;
		}
		this.relation = relation;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

}
