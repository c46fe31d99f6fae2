/*
 * Serializable holder for a named file with an integer version, an integer last-sync value and its
 * content as an untyped Object.
 */
package com.valtebex.beans;

import java.io.Serializable;

public class TemplateFieldFileMaster implements Serializable
{
	private static final long serialVersionUID = -1047762924656637370L;
	
	private int fileVer;
	private int lastSyncTime;
	/**
	 * Because it is typed Object, readers must cast it. Java serialization of this holder fails
	 * with NotSerializableException unless the stored object is Serializable.
	 */
	private Object fileObject;

	private String fileName;
	
	public String getFileName() 
	{
		return fileName;
	}
	public Object getFileObject() 
	{
		return fileObject;
	}
	public int getFileVer()
	{
		return fileVer;
	}
	public int getLastSyncTime() 
	{
		return lastSyncTime;
	}
	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}
	public void setFileObject(Object fileObject)
	{
		this.fileObject = fileObject;
	}
	public void setFileVer(int fileVer)
	{
		this.fileVer = fileVer;
	}
	public void setLastSyncTime(int lastSyncTime) 
	{
		this.lastSyncTime = lastSyncTime;
	}
}
