/*
 * Gson fills asset_url from the JSON key of the same name, and it is null when that key is absent.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * An image of the layout; asset_url ends in ?DIGEST, the name of its cached file.
 */

public class DigitalAsset implements Serializable {

	private String asset_url;

	public String getAsset_url() {
		return asset_url;
	}
}
