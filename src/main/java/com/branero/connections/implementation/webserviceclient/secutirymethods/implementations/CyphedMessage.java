/*
 * Wraps one encrypted string in a public Content field so it can be written to and read from JSON.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

public class CyphedMessage {

	public String Content;

	public CyphedMessage(){
	}
	
	public CyphedMessage(String cyphedSend){
		this.Content=cyphedSend;
	}
}
