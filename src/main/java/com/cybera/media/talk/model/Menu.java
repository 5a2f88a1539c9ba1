/*
 * Holds the style and rows of a menu as read from JSON. Any key missing from the JSON leaves its
 * field null, including menu_items.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {

	private Color separator_color;
	private Font font;
	private Color font_color;
	private List<MenuItem> menu_items;

	public Color getSeparator_color() {
		return separator_color;
	}

	public Font getFont() {
		return font;
	}

	public Color getFont_color() {
		return font_color;
	}

	public List<MenuItem> getMenu_items() {
		return menu_items;
	}
}
