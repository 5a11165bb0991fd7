package com.branero.aboutus.connections;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The about data: the company's apps. Mapped like App, onto the annotated field only.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutResponse {

	@JsonProperty("our_apps")
	private List<App> ourApps;

	public AboutResponse(){}

	public List<App> getOurApps() {
		return ourApps;
	}
}
