/*
 * One entry of the layout JSON, filled by Gson field by field. Only some fields matter for a given
 * type, and the rest stay null or 0.
 */
package com.cybera.media.talk.model;

import java.util.List;

/**
 * A widget of the station's layout. x, y, width and height are pixels, fractions of the display
 * or the WidgetView constants MM_CENTER and MM_FULL.
 */

public class Widget extends NamedModel {

	private String type;
	/**
	 * Numbers absent from the JSON read as 0.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
	private Color background_color;
	private Color font_color;
	private Font font;
	private DigitalAsset image;

	/**
	 * Contact and link strings; each stays null unless the JSON sets it.
	 */
	private String phone_number;
	private String sms_to;
	private String prefix;
	private String email_to;
	private String launch_url;
	private String store_url;

	/**
	 * Each of these is read by one widget view: message by MessageWidgetView, icon and stream by
	 * StreamWidgetView, menu by MenuWidgetView, program by ProgramWidgetView, and programs by
	 * LineupWidgetView.
	 */
	private String message;
	private DigitalAsset icon;
	private Menu menu;
	private Stream stream;
	private Program program;
	private List<Program> programs;

	public String getType() {
		return type;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public Color getBackground_color() {
		return background_color;
	}

	public Color getFont_color() {
		return font_color;
	}

	public Font getFont() {
		return font;
	}

	public DigitalAsset getImage() {
		return image;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getSms_to() {
		return sms_to;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getEmail_to() {
		return email_to;
	}

	public String getLaunch_url() {
		return launch_url;
	}

	public String getStore_url() {
		return store_url;
	}

	public String getMessage() {
		return message;
	}

	public DigitalAsset getIcon() {
		return icon;
	}

	public Menu getMenu() {
		return menu;
	}

	public Stream getStream() {
		return stream;
	}

	public Program getProgram() {
		return program;
	}

	public List<Program> getPrograms() {
		return programs;
	}
}
