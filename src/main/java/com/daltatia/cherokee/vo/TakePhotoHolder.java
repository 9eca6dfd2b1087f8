/*
 * Shares one photo path and one Uri across the whole process through static fields.
 */
package com.daltatia.cherokee.vo;

import android.net.Uri;

public class TakePhotoHolder {
	public static String photopath;
	public static Uri photoUri;
}
