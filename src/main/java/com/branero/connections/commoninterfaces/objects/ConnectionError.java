package com.branero.connections.commoninterfaces.objects;

/**
 * Fixed failure kinds, passed alongside WebServiceError in the error callbacks.
 */
public enum ConnectionError {
	NO_NETWORK,		/*El dispositivo no está conectado a la red*/
	PARSER_ERROR,	/*La respuesta del servidor no ha podido ser parseada*/
	SERVER_ERROR,	/*El servidor ha respondido un código de error*/
	NO_CONTENT		/*El servidor ha respondido sin contenido*/
}
