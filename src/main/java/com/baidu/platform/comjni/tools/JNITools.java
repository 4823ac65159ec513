/*
 * Declares static native methods with no Java bodies; calling one before a native library that
 * supplies it is loaded throws UnsatisfiedLinkError.
 */
package com.baidu.platform.comjni.tools;

public class JNITools {
	
	public static native boolean TransGeoStr2ComplexPt( Object geoObj );
	
	public static native boolean TransGeoStr2Pt( Object geoObj );
	
	public static native void TransNodeStr2Pt( Object geoObj );
	
	public static native String GetToken();
	
    public static native void GetDistanceByMC( Object disObj );
    
    public static native boolean CoordinateEncryptEx( float mx, float my, String packageName, Object geoPoint);
}
