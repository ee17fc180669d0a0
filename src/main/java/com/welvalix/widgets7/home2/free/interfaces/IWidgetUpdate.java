/*
 * Two-method contract for refreshing a widget and a widget-id step, both void.
 */
package com.welvalix.widgets7.home2.free.interfaces;

public interface IWidgetUpdate {
	void refreshWidget();
	void getWidgetID();
}
