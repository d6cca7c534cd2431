/*
 * Keeps a process-wide language code and platform string in a lazily created singleton, and looks
 * up string resources by name, prefixing the name with the lowercased language when one is set.
 */
package com.talnora.invite.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnora.core.tools.EfunResourceUtil;

public class FBControls {
	private static FBControls control;
	
	public static FBControls instance(){
		if(control == null){
			control = new FBControls();
		}
		return control;
	}
	
	private String assignLanguage = "";
	
	private String efunAppPlatform;

	public String getEfunAppPlatform() {
		return efunAppPlatform;
	}

	public void setEfunAppPlatform(String efunAppPlatform) {
		this.efunAppPlatform = efunAppPlatform;
	}

	public String getAssignLanguage() {
		return assignLanguage;
	}

	public void setAssignLanguage(String assignLanguage) {
		this.assignLanguage = assignLanguage;
	}

	/**
	 * 找到含有多语言的资源
	 * @param mContext
	 * @param filename
	 * @return
	 */
	public String createString(Context mContext,String filename) {
		// Reads the singleton's language rather than this object's, so assignLanguage must not be
		// set to null. For example, "EN" with "title" looks up "en_title", while an empty code
		// looks up "title".
		String language = FBControls.instance().getAssignLanguage().toLowerCase();
		if(TextUtils.isEmpty(language)){
			return EfunResourceUtil.findStringByName(mContext, filename);
		}else{
			filename =  language+"_"+filename;
			return EfunResourceUtil.findStringByName(mContext, filename);
		}
		
	}
	
}
