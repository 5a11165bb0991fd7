/*
 * Holds a login reply: a user id and user type; the annotation makes Jackson skip unmatched JSON
 * properties.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations.loginObjects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponseNet {
    public int UserId;
    public int UserType;
    int minutesValid;

}
