/*
 * Gson fills name from the JSON, and every subclass shares it through getName.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * Baza modelelor care au un nume.
 */

public class NamedModel implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
