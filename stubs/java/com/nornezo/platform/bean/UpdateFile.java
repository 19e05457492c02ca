/* Stand-in for the maker's platform library (not served): where a new version is downloaded. */
package com.nornezo.platform.bean;

import java.io.Serializable;

public class UpdateFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String softwareurl;
	private String version;

	public String getSoftwareurl() {
		return softwareurl;
	}

	public void setSoftwareurl(String softwareurl) {
		this.softwareurl = softwareurl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
