/*
 * A synchronized stack that holds no duplicates. push adds an item only if it is not already held
 * and returns false otherwise. pull returns the item pushed most recently, or null when the stack
 * is empty.
 */
package com.branero.connections.implementation.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleNonRepeatedQueue<T>{

    private Set<T> hashSet = new HashSet<T>();
    private List<T> list = new ArrayList<T>();


    public synchronized boolean  push(T toPush) {
    	boolean res;
        if (hashSet.contains(toPush)) {
        	res=false;
        } else {
            hashSet.add(toPush);
            list.add(toPush);
            res=true;
        }

        return res;
    }

    public synchronized T pull() {
    	T res;
        if(list.size()<=0){
        	res=null;
        }else{
        	res=list.get(list.size()-1);
        	list.remove(list.size()-1);
        	// Removing the item from the set lets it be pushed again after it has been pulled.
        	hashSet.remove(res);
        }
        return res;
    }

}
