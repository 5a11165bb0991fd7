package com.branero.aboutus.connections;

import java.io.Serializable;

/**
 * A third-party licence shown by AboutAppActivity, handed over in its intent extras.
 */
public class ThirdParty implements Serializable {

	private String name;
	private String url;
	private String copyright;

	public ThirdParty(String name, String url, String copyright) {
		this.name = name;
		this.url = url;
		this.copyright = copyright;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getCopyright() {
		return copyright;
	}
}
