/*
 * Process-wide holder for one shared list of App entries. getInstance creates the object on its
 * first call and returns that same object afterwards; callers read and change its list in place.
 */
package com.welvalix.widgets7.home2.free.fast;

import com.welvalix.widgets7.home2.free.objects.App;

import java.util.ArrayList;
import java.util.List;

public final class Fast {
	private static Fast mInstance = null;
	private List<App> mListFastItems = new ArrayList<App>();
	
	
	private Fast(){
	}

	public static Fast getInstance(){
		if(mInstance==null){
	        mInstance=new Fast();
	    }
	    return mInstance;
	}
	
	public List<App> getListFastItems(){
		return mListFastItems;
	}

}
