/*
 * Serializable row pairing a year and an end-user id with a redeemed amount kept as text. It
 * declares no serialVersionUID, so its serialized identity is derived from its field layout.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class RedemptionList implements Serializable 
{
	private int year;
	private int end_user_id;
	private String redeem_amount;
	
	public int getEnd_user_id() 
	{
		return end_user_id;
	}
	public String getRedeem_amount()
	{
		return redeem_amount;
	}
	public int getYear() 
	{
		return year;
	}
	public void setEnd_user_id(int end_user_id) 
	{
		this.end_user_id = end_user_id;
	}
	public void setRedeem_amount(String redeem_amount) 
	{
		this.redeem_amount = redeem_amount;
	}
	public void setYear(int year) 
	{
		this.year = year;
	}
}
