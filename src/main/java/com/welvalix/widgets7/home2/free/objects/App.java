/*
 * Mutable record for one launchable app: display name, package, activity class name and icon,
 * filled in through setters. Each field stays null until it is set.
 */
package com.welvalix.widgets7.home2.free.objects;

import android.graphics.drawable.Drawable;

public class App {
	
	private String mName;
	private String mPackage;
	private String mActivity;
	private Drawable mIcon;

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPackage(String pack) {
		this.mPackage = pack;
	}

	public String getPackage() {
		return mPackage;
	}

	public void setActivity(String activity) {
		this.mActivity = activity;
	}

	public String getActivity() {
		return mActivity;
	}

	public void setIcon(Drawable icon) {
		this.mIcon = icon;
	}

	public Drawable getIcon() {
		return mIcon;
	}
	
	/**
	 * Writes the three text fields to standard output, then a line holding one space; the icon is
	 * not printed.
	 */
	public void print(){
		System.out.println("Name   : " + getName());
		System.out.println("Package: " + getPackage());
		System.out.println("Activity: " + getActivity());
		System.out.println(" ");
	}

}
