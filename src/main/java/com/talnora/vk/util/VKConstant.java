/*
 * Integer codes telling a completed share (0) apart from a cancelled one (1).
 */
package com.talnora.vk.util;

public class VKConstant {
	
	public static final int SHARE_COMPLETE = 0;
	public static final int SHARE_CANCEL  = 1;
}
