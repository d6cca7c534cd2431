/*
 * Holds one lazily created shared instance through which host code plugs in an ExternalInterface
 * for fans and share actions; getExternalInterface returns null until setExternalInterface is
 * called.
 */
package com.talnora.invite.utils;

import android.content.Context;

public class External {
	
	private External(){}
	
	private ExternalInterface externalInterface;
	
	public static External external;
	
	public static External getInTsance(){
		if(external==null){
			external = new External();
		}
		return external;
	}
	
	public ExternalInterface getExternalInterface() {
		return externalInterface;
	}
	
	public void setExternalInterface(ExternalInterface externalInterface) {
		this.externalInterface = externalInterface;
	}


	public interface ExternalInterface{
		public String fans(Context context);
		public void share(Context context);
	}
	
}
