/*
 * Holds two posts as lists of key-value entries, plus an int grid of deviations between them, and
 * uses EntryImpl as a serializable Map.Entry. The fields stay null until set, and the setters keep
 * the references they are given.
 */
package com.ericsson.consistency.internal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Deviation details holding a pair of mismatching posts and their deviations.
 * 
 * 
 */
public class MismatchDeviationDetails extends DeviationDetails{

    /**
     * SerilaUID
     */
    private static final long serialVersionUID = -4189675536978505803L;
    
    private List<Map.Entry<String, String>> postA = null;
    private List<Map.Entry<String, String>> postB = null;
    private int[][] deviations = null;
    
    public MismatchDeviationDetails() {
        super();
    }  
    
    /**
     * As an inner class, an EntryImpl can only be created through an enclosing
     * MismatchDeviationDetails instance; setValue returns the previous value, as Map.Entry
     * requires.
     */
    public class EntryImpl implements Map.Entry<String, String> , Serializable{

        private static final long serialVersionUID = 7996172565761295297L;
        private String key = null;
        private String value = null;
        
        @Override
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String setValue(String value) {
            String old = this.value;
            this.value = value;
            return old;
        }
        
    }

    public List<Map.Entry<String, String>> getPostA() {
        return postA;
    }

    public void setPostA(List<Map.Entry<String, String>> postA) {
        this.postA = postA;
    }

    public List<Map.Entry<String, String>> getPostB() {
        return postB;
    }

    public void setPostB(List<Map.Entry<String, String>> postB) {
        this.postB = postB;
    }
    
    /**
     * Stores the caller's array itself, and getDeviations hands back that same array.
     */
    public void setDeviations(final int[][] aDeviations){
        this.deviations = aDeviations;
    }
    
    public int[][] getDeviations(){
        return this.deviations;
    }
}
