/*
 * Serializable plain record of one measurement entry: the owner's userId, a date, height in cm,
 * weight in several forms including lbozlbweight and lbozozweight, and headWid, each with a getter
 * and a setter.
 */
package com.calrobex.babycare.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserRecord  implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps Java serialization from rejecting stored instances just
	 * because the computed class hash changed.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	private int userId;
	private Date date;
	/**
	 * All BigDecimal measures start at zero rather than null, so an untouched record reads 0. The
	 * setters still accept null and store whatever reference they are given.
	 */
	private BigDecimal cmHeight = new BigDecimal(0);
	private BigDecimal kgWeight = new BigDecimal(0);
	private BigDecimal lbWeight = new BigDecimal(0);
	private BigDecimal ozweight = new BigDecimal(0);
	private BigDecimal lbozlbweight = new BigDecimal(0);
	private BigDecimal lbozozweight = new BigDecimal(0);
	private BigDecimal headWid = new BigDecimal(0);
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public BigDecimal getCmHeight() {
		return cmHeight;
	}
	public void setCmHeight(BigDecimal cmHeight) {
		this.cmHeight = cmHeight;
	}
	public BigDecimal getKgWeight() {
		return kgWeight;
	}
	public void setKgWeight(BigDecimal kgWeight) {
		this.kgWeight = kgWeight;
	}

	public BigDecimal getOzweight() {
		return ozweight;
	}

	public void setOzweight(BigDecimal ozweight) {
		this.ozweight = ozweight;
	}

	public BigDecimal getLbozlbweight() {
		return lbozlbweight;
	}

	public void setLbozlbweight(BigDecimal lbozlbweight) {
		this.lbozlbweight = lbozlbweight;
	}

	public BigDecimal getLbozozweight() {
		return lbozozweight;
	}

	public void setLbozozweight(BigDecimal lbozozweight) {
		this.lbozozweight = lbozozweight;
	}

	public BigDecimal getHeadWid() {
		return headWid;
	}
	public BigDecimal getLbWeight() {
		return lbWeight;
	}

	public void setLbWeight(BigDecimal lbWeight) {
		this.lbWeight = lbWeight;
	}

	public void setHeadWid(BigDecimal headWid) {
		this.headWid = headWid;
	}
	
	
}
