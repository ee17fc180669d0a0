/*
 * Contract for saving an advertisement to a File and sharing it.
 */
package com.welvalix.widgets7.home2.free.interfaces;

import java.io.File;

public interface IShare {
	
	File saveAdvertiseToFile();
	void share();
	
}
