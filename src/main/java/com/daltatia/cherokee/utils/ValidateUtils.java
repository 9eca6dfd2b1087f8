/*
 * Accepts a non-negative price whose value times 10000 truncates to at most seven digits, so "999"
 * gives 9990000 and passes, while "1000" gives 8 digits and fails. Unparsable input returns false.
 */
package com.daltatia.cherokee.utils;

public class ValidateUtils {
	public static boolean isValidePrice(String price) {
	      boolean flag = false;
	      try{
	    	  float f = Float.parseFloat(price) * 10000;
			if (f < 0){
				flag = false;
			}else if(String.valueOf((int) f).length() > 7){
				flag = false;
			}else {
				flag = true;
			}
	       }catch(Exception e){
	    	   flag = false;
	       }
	      return flag;
	}
}
