/*
 * Serializable holder for a template file: an integer version, the file content as an untyped
 * Object, and product name, image and thumbnail strings. Its accessors only store and return
 * values.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class TemplatesFileMaster implements Serializable
{
	private static final long serialVersionUID = 1763252456365194244L;
	private int templateFileVer;
	/**
	 * Readers must cast this Object to its real type. Serializing the holder fails with
	 * NotSerializableException if the stored object is not Serializable.
	 */
	private Object templateFileObj;

	private String product;
	private String productImg;
	private String productImgThumb;
	
	public String getProduct() 
	{
		return product;
	}
	public String getProductImg()
	{
		return productImg; 
	}
	public String getProductImgThumb() 
	{
		return productImgThumb;
	}
	public Object getTemplateFileObj() 
	{
		return templateFileObj;
	}
	public int getTemplateFileVer()
	{
		return templateFileVer;
	}
	public void setProduct(String product) 
	{
		this.product = product;
	}
	public void setProductImg(String productImg)
	{
		this.productImg = productImg;		
	}
	public void setProductImgThumb(String productImgThumb) 
	{
		this.productImgThumb = productImgThumb;
	}
	public void setTemplateFileObj(Object templateFileObj)
	{
		this.templateFileObj = templateFileObj;
	}
	public void setTemplateFileVer(int templateFileVer) 
	{
		this.templateFileVer = templateFileVer;
	}
}
