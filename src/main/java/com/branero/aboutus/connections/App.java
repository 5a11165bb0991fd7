/*
 * Jackson-mapped app entry. Its name and description are lists of per-language texts, and it also
 * holds an image URL and a package name. Getter auto-detection is off, so only the annotated
 * fields map, and unknown JSON keys are ignored.
 */
package com.branero.aboutus.connections;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class App {
	
	@JsonProperty("name")
	private List<MultilanguageString> name;
	
	@JsonProperty("description")
	private List<MultilanguageString> description;
	
	@JsonProperty("image_url")
	private String imageUrl;

	@JsonProperty("package_name")
	private String packageName;
	
	public App(){}

	public List<MultilanguageString> getName() {
		return name;
	}

	public List<MultilanguageString> getDescription() {
		return description;
	}
	

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Returns the text for the given language, or the first entry's text when none matches; the
	 * empty-list case is handled by getFromLanguageOrFirst.
	 */
	public String getName(String language){
		return MultilanguageString.getFromLanguageOrFirst(name, language);
	}
	
	public String getDescription(String language){
		return MultilanguageString.getFromLanguageOrFirst(description, language);
	}	
}
