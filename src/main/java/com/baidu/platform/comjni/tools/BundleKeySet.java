/*
 * Copies a Bundle's keys into a String array; a null or empty bundle yields null, not an empty
 * array.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;

public class BundleKeySet {
	
    public BundleKeySet()  {
    	
    }
	
	public String[] getBundleKeys(Bundle extraInfo )
	{
		String keys[]=null;
		if( extraInfo != null && !extraInfo.isEmpty() ){
			keys = new String[extraInfo.size()];
			int i=0;
			for ( String e : extraInfo.keySet())
			{
				keys[i++] = e.toString();
			}
		}
		return keys;
	}
}
