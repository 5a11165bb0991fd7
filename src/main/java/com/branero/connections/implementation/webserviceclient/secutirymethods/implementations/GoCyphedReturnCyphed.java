/*
 * Encrypts outgoing request bodies with the server's RSA cypher and decrypts successful responses
 * with a local RSA decypher. processPostContent puts the local decypher's key and its length in
 * front of the body, encrypts the whole string and wraps the result in a JSON CyphedMessage.
 * processResponse unwraps a 200 response's Content and decrypts it. No signature and no extra
 * headers are sent.
 */
package com.branero.connections.implementation.webserviceclient.secutirymethods.implementations;

import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.exceptions.WebServiceSecurityException;
import com.branero.connections.implementation.securityalgorithms.RSACypher;
import com.branero.connections.implementation.securityalgorithms.RSADecypher;
import com.branero.connections.implementation.util.JsonHelper;
import com.branero.connections.implementation.webserviceclient.JsonResponseImpl;

import java.net.URI;

import org.apache.http.HttpRequest;

public class GoCyphedReturnCyphed implements SecuritryImplementation {
	
	private RSACypher serverCypher;
	private RSADecypher localDecypher;
	
	public GoCyphedReturnCyphed( RSACypher serverCypher,RSADecypher localDecypher){
		
		this.serverCypher=serverCypher;
		this.localDecypher=localDecypher;
	}

	@Override
	public String processPostContent(String postContent) {
		
		//create a len and return secret 
		String base64Key=this.localDecypher.getKey();
		
		int keyLen=base64Key.length();
		
		// The length before the separator marks where the key ends and the body begins; for
		// example, key "abcd" and body "{}" give "4###abcd{}".
		String beforeCypheContent=""+keyLen+"###"+base64Key+postContent;
		
		//cyphe 
		String toSend=this.serverCypher.cyphe(beforeCypheContent);
		
		CyphedMessage message=new CyphedMessage(toSend);
		
		return JsonHelper.toJson(message);
	}

	@Override
	public String getSignature(URI url) {
		return "";
	}

	@Override
	public JsonResponse processResponse(int responseCode,
			String responsecontent, String responseSignature, String signatureLen)
			throws WebServiceSecurityException {
		JsonResponse res;
		// Only a 200 response is expected to hold a JSON CyphedMessage; any other code keeps its
		// content as received, undecrypted.
		if(responseCode==200){			
			// decypher the message
			CyphedMessage men=JsonHelper.fromJson(responsecontent, CyphedMessage.class);
			res=new JsonResponseImpl(responseCode, this.localDecypher.decyphe(men.Content));
		}else{			
			res=new JsonResponseImpl(responseCode, responsecontent);	
		}
		return res;
	}

	@Override
	public void addExtraHeaders(HttpRequest httpReq) {
	}
}
