/*
 * Serializable record describing one template set: category, company and domain, each as an
 * integer ID plus a name, and an itemArray list of FieldIDList entries. Setters store values
 * unchecked, so an ID and its name can disagree if they are set separately.
 */
package com.valtebex.beans;

import com.valtebex.utils.FieldIDList;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplatesFileVer1 implements Serializable
{
	private static final long serialVersionUID = -7941818475657701877L;
	
	private int categoryID;
	private String categoryName;
	private int companyID;
	private String companyName;
	private int domainID;
	private String domainName;
	/**
	 * Stored and returned by reference, so edits made through getItemArray change this object's
	 * content. It stays null until setItemArray is called.
	 */
	private ArrayList<FieldIDList> itemArray;
	
	public int getCategoryID()
	{
		return categoryID;
	}
	public String getCategoryName() 
	{
		return categoryName;
	}
	public int getCompanyID() 
	{
		return companyID;
	}
	public String getCompanyName()
	{
		return companyName;
	}
	public int getDomainID() 
	{
		return domainID;
	}
	public String getDomainName() 
	{
		return domainName;
	}
	
	public ArrayList<FieldIDList> getItemArray() 
	{
		return itemArray;
	}
	public void setCategoryID(int categoryID) 
	{
		this.categoryID = categoryID;
	}
	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}
	public void setCompanyID(int companyID)
	{
		this.companyID = companyID;
	}
	public void setCompanyName(String companyName) 
	{
		this.companyName = companyName;
	}
	public void setDomainID(int domainID)
	{
		this.domainID = domainID;
	}
	public void setDomainName(String domainName) 
	{
		this.domainName = domainName;
	}
	
	public void setItemArray(ArrayList<FieldIDList> itemArray)
	{
		this.itemArray = itemArray;
	} 
}
