/*
 * Serializable envelope carrying a success flag, an integer error code, an error message and a
 * Gson JsonElement payload, all set and read through plain accessors.
 */
package com.valtebex.beans;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class StandardResponse implements Serializable
{
	private static final long serialVersionUID = 6620408925864105071L;
	
	private boolean isSuccess;
	private int errorCode;
	private String errorMsg;
	/**
	 * Can hold any JSON shape: an object, array, primitive or JsonNull. Readers must check its
	 * kind before converting it.
	 */
	private JsonElement respData;
	
	public int getErrorCode()
	{
		return errorCode;
	}
	public String getErrorMsg() 
	{
		return errorMsg;
	}
	
	public JsonElement getRespData() 
	{
		return respData;
	}
	
	public boolean isSuccess()
	{
		return isSuccess;
	}
	public void setErrorCode(int errorCode) 
	{
		this.errorCode = errorCode;
	}
	public void setErrorMsg(String errorMsg) 
	{
		this.errorMsg = errorMsg;
	}
	
	public void setRespData(JsonElement respData) 
	{
		this.respData = respData;
	}
	
	public void setSuccess(boolean isSuccess) 
	{
		this.isSuccess = isSuccess;
	}
}
