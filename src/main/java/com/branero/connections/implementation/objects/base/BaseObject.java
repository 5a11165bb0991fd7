/*
 * Base for objects that insert, edit and delete themselves on a web service. Each operation runs a
 * blocking request on its own thread, started by runInThread only if this object's previous
 * operation thread is not alive. notifyResult then frees that slot and reports success or failure
 * to the matching listener method on the main thread. Jackson maps fields, not getters, ignores
 * unknown JSON properties and stores Id as "Id".
 */
package com.branero.connections.implementation.objects.base;

import com.branero.connections.commoninterfaces.objects.WebServiceError;
import com.branero.connections.commoninterfaces.webservice.JsonResponse;
import com.branero.connections.commoninterfaces.webservice.SecuritryImplementation;
import com.branero.connections.commoninterfaces.webservice.WebserviceInjector;
import com.branero.connections.implementation.util.MainThreadRunner;
import com.branero.connections.implementation.webserviceclient.WebServiceException;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class BaseObject implements Serializable {
    /**
     * Shared by every BaseObject in the process; new objects take 1, 2, 3 and so on, and a
     * deserialized one keeps its number only until the JSON's Id replaces it.
     */
    private static int idCount = 0;
    private static int getNextid() {
        return ++idCount;
    }

	/**
	 * Used for every request this object makes.
	 */
	protected abstract SecuritryImplementation getSecurityImplementation();
	protected abstract <T extends BaseObject> String getInsertUrl(T obj);
	protected abstract <T extends BaseObject> String getEditUrl(T obj);
	protected abstract <T extends BaseObject> String getDeleteUrl(T obj);

	/**
	 * Selects which listener callbacks notifyResult calls; EXTRA_METHOD covers subclass operations
	 * reported through the protected notifyResult.
	 */
	private enum Methods{INSERT,EDIT,DELETE,EXTRA_METHOD}

	@JsonProperty("Id")
	protected Integer Id = getNextid();

	private Thread operationsThread = null;

	public int getId() {
		return Id;
	}

	/**
	 * POSTs this object, serialized as the body, to the insert URL; only status 200 counts as
	 * success.
	 */
	public <T extends BaseObject> void insert(final BaseOperationsListener<T> listener) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				JsonResponse jsr = WebserviceInjector.getInstance().doSecurePost(getInsertUrl(BaseObject.this), BaseObject.this, getSecurityImplementation());
				if (jsr.getResponseCode() == 200) {
					notifyResult(listener, Methods.INSERT, null);
				}else{
                    notifyResult(listener, Methods.INSERT, jsr.getWsException());
				}
			}
		};

        runInThread(listener, r);
	}

	public <T extends BaseObject> void edit(final BaseOperationsListener<T> listener) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Sends this object with PUT to the edit URL.
				JsonResponse jsr = WebserviceInjector.getInstance().doSecurePut(getEditUrl(BaseObject.this), BaseObject.this, getSecurityImplementation());
				if (jsr.getResponseCode() == 200) {
					notifyResult(listener, Methods.EDIT, null);
				}else{
					notifyResult(listener, Methods.EDIT, jsr.getWsException());
				}
			}
		};

		runInThread(listener, r);
	}


	public <T extends BaseObject> void delete(final BaseOperationsListener<T> listener) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// DELETE sends no body, only the URL.
				JsonResponse jsr = WebserviceInjector.getInstance().doSecureDelete(getDeleteUrl(BaseObject.this), getSecurityImplementation());
				if (jsr.getResponseCode() == 200) {
					notifyResult(listener, Methods.DELETE, null);
				}else{
					notifyResult(listener, Methods.DELETE, jsr.getWsException());
				}
			}
		};

		runInThread(listener, r);
	}

	/**
	 * While the previous operation thread is alive, the listener's onOperationsThreadInUse runs on
	 * the calling thread and no request is made. Subclasses can pass their own Runnable here, and
	 * an extra operation reports and frees the slot through notifyResult(listener, ex).
	 */
	protected <T extends BaseObject> void runInThread(final BaseOperationsListener<T> listener, Runnable r) {
		if (operationsThread != null && operationsThread.isAlive()){
			((BaseOperationsListener) listener).onOperationsThreadInUse(BaseObject.this);
		}else {
			operationsThread = new Thread(r);
			operationsThread.start();
		}
	}

    /**
     * Reports a subclass's extra operation; a null ex means success.
     */
    protected <T extends BaseObject> void notifyResult(final BaseOperationsListener<T> listener, WebServiceException ex) {
        notifyResult(listener,Methods.EXTRA_METHOD,ex);
    }

    private <T extends BaseObject> void notifyResult(final BaseOperationsListener<T> listener, final Methods method, final WebServiceError ex) {
        // Cleared on the worker thread before the callback is posted, so a new operation can start
        // before the listener hears of this one.
        operationsThread = null;
		// With a null listener nothing is reported, but the thread slot is still freed.
		if (listener != null) {
			MainThreadRunner.runInMainThread(new Runnable() {
                @Override
                public void run() {
                        // For each kind, a null ex picks the success callback and any other value
                        // the failure one.
                        switch (method){
                            case DELETE:
                                if (ex==null) {
                                    listener.onDeleteSuccessfull((T) BaseObject.this);
                                } else {
                                    listener.onDeleteFailed((T) BaseObject.this, ex);
                                }
                                break;
                            case EDIT:
                                if (ex==null) {
                                    listener.onEditSuccessfull((T) BaseObject.this);
                                } else {
                                    listener.onEditFailed((T) BaseObject.this, ex);
                                }
                                break;
                            case INSERT:
                                if (ex == null) {
                                    listener.onAddSuccessfull((T) BaseObject.this);
                                } else {
                                    listener.onAddFailed((T) BaseObject.this, ex);
                                }
                                break;
                            case EXTRA_METHOD:
                                if (ex==null) {
                                    listener.extraOperationSuccesfull((T) BaseObject.this);
                                } else {
                                    listener.extraOperationFail((T) BaseObject.this, ex);
                                }
                                break;
                        }
                }
			});
		}
	}
}
