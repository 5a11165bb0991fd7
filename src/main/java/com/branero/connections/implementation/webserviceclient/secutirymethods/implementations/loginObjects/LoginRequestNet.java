/*
 * Plain holder of three public login fields: username, hashed password and connection secret.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations.loginObjects;

public class LoginRequestNet {
    public String Username;
    public String HashedPassword;
    public String ConnectionSecret;

}
