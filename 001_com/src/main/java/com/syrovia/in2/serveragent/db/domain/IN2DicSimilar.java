/*
 * Bean for a similar-word dictionary entry with a sequence number, keyword and java.sql.Date
 * timestamps. The fields are public, so direct field access and the accessors read and write the
 * same values.
 */
package com.syrovia.in2.serveragent.db.domain;

import java.sql.Date;

public class IN2DicSimilar {

	public int seq;
	public String keyword;	
	public Date regDate;
	public Date modDate;
	
	public String getKeyword() {
		return keyword;
	}
	public Date getModDate() {
		return modDate;
	}
	public Date getRegDate() {
		return regDate;
	}
	public int getSeq() {
		return seq;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setModDate(Date modDate) {
		this.modDate = modDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}	
}
