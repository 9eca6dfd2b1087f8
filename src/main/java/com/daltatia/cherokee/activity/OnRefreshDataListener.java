/*
 * Reload callback whose direction argument is either HEADER or FOOTER.
 */
package com.daltatia.cherokee.activity;

public interface OnRefreshDataListener {
	
	int HEADER = 0x0;
	int FOOTER = 0x1;
	
	void onRefreshData(int direction);

}
