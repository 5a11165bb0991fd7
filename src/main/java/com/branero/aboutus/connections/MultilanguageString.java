/*
 * Jackson-mapped pair of a language code and its text, with a static lookup that picks one text
 * for a language from a list.
 */
package com.branero.aboutus.connections;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MultilanguageString {

    @JsonProperty("language")
    private String language;
    @JsonProperty("content")
    private String content;

    public MultilanguageString() {
    }

    public String getlanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }

    /**
     * The match is an exact, case-sensitive equals, and an entry with a null language throws. An
     * empty list fails at get(0). With entries [en, es] and language "fr", the en text is
     * returned.
     */
    public static String getFromLanguageOrFirst(List<MultilanguageString> list, String language){
        for(MultilanguageString ml:list){
            if(ml.getlanguage().equals(language)){
                return ml.getContent();
            }
        }
        return list.get(0).getContent();
    }
}
