/*
 * Mutable Serializable holder for one reward, with a getter and a setter per field, so it can be
 * passed whole in an Intent or a Bundle.
 */
package com.valtebex.beans;

import java.io.Serializable;

/**
 * Reward attached to a scan or a PIN check. type is "cash" or "gift"; a lost reward carries only
 * the message.
 */
public class RewardData implements Serializable
{

	/**
	 * The same value as in RecommendationData; the UID is checked per class, so the match has no
	 * effect.
	 */
	private static final long serialVersionUID = 2071651922145448557L;

	private boolean is_won;
	private String img;
	private String message;
	private String type;
	/**
	 * Kept as text whatever the type, so callers parse it themselves when they need a number.
	 */
	private String value;

	public boolean getIs_won()
	{
		return is_won;
	}
	public String getImg()
	{
		return img;
	}
	public String getMessage()
	{
		return message;
	}
	public String getType()
	{
		return type;
	}
	public String getValue()
	{
		return value;
	}
	public void setIs_won(boolean is_won)
	{
		this.is_won = is_won;
	}
	public void setImg(String img)
	{
		this.img = img;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
}
