/*
 * Single-method contract for classes that set up a list.
 */
package com.welvalix.widgets7.home2.free.interfaces;

public interface IListInitialize {
	public void initList();
}
