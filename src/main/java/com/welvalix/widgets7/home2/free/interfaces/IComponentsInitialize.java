/*
 * Single-method contract for classes that look up and wire their views.
 */
package com.welvalix.widgets7.home2.free.interfaces;

public interface IComponentsInitialize {
	public void initComponents();
}
