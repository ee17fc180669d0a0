/*
 * Plain mutable holder for an ad's title, package and URL, set through setters and printable to
 * standard output.
 */
package com.welvalix.widgets7.home2.free.objects;

public class AdTonee {
	
	private String mTitle;
	private String mPackage;
	private String mUrl;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getPackage() {
		return mPackage;
	}

	public void setPackage(String pack) {
		this.mPackage = pack;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	/**
	 * The labels are space-padded so that the three values line up in one column.
	 */
	public void print(){
		System.out.println("  Ad title: " + getTitle());
		System.out.println("Ad package: " + getPackage());
		System.out.println("    Ad url: " + getUrl());
	}

}
