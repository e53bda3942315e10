/*
 * Serializable question-and-answer pair whose strings both start empty rather than null.
 */
package com.lantalio.atom.pub.uc.model.bean;

import java.io.Serializable;

/**
 * <p>
 * 帮助信息条目
 * </p>
 * 
 */
public class HelpInfoItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String Q = "";
	public String A = "";

}
