/*
 * Receives the outcome of a BaseObject's insert, edit, delete or extra operation on the main
 * thread, with one success and one failure method per kind. onOperationsThreadInUse is called on
 * the caller's thread when a previous operation still runs.
 */
package com.branero.connections.implementation.objects.base;

import com.branero.connections.commoninterfaces.objects.WebServiceError;

public interface BaseOperationsListener<T extends BaseObject> {
	void onEditSuccessfull(T obj);
	void onAddSuccessfull(T obj);
	void onDeleteSuccessfull(T obj);
    void extraOperationSuccesfull(T obj);

	void onEditFailed(T obj, WebServiceError err);
	void onAddFailed(T obj, WebServiceError err);
	void onDeleteFailed(T obj, WebServiceError err);
    void extraOperationFail(T obj, WebServiceError err);

	void onOperationsThreadInUse(T obj);
}
