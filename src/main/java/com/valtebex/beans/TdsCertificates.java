/*
 * Serializable pair of strings, a certificate URL and an upload date, both stored as text with no
 * parsing or format checks; TdsDataResponse collects these in a list.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class TdsCertificates implements Serializable
{
	private static final long serialVersionUID = -843065892559516632L;
	
	private String cert_url;
	private String upload_date;
	
	public String getCert_url() 
	{
		return cert_url;
	}
	public String getUpload_date() 
	{
		return upload_date;
	}
	
	public void setCert_url(String cert_url) 
	{
		this.cert_url = cert_url;
	}
	public void setUpload_date(String upload_date) 
	{
		this.upload_date = upload_date;
	}
}
