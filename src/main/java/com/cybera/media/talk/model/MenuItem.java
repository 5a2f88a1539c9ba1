/*
 * Fields come from JSON keys of the same names; background_color, icon and widget stay null where
 * the key is missing.
 */
package com.cybera.media.talk.model;

/**
 * A row of a menu; its widget's type gives the row's action.
 */

public class MenuItem extends NamedModel {

	private Color background_color;
	private DigitalAsset icon;
	private Widget widget;

	public Color getBackground_color() {
		return background_color;
	}

	public DigitalAsset getIcon() {
		return icon;
	}

	public Widget getWidget() {
		return widget;
	}
}
