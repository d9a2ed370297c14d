/*
 * Describes one attribute as a node in a tree: a complex attribute holds a child map keyed by
 * field name, and a simple or multi-valued one holds a value list.
 */
package com.ericsson.consistency.internal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AttributeInfo implements Serializable {

    /**
     * generated serial UID 
     */
    private static final long serialVersionUID = -5677569248785368311L;
   
    private Map<String, AttributeInfo> child = null;
    
    private List<?> values = null;

    public Map<String, AttributeInfo> getChild() {
        return child;
    }

    /**
     * Each setter throws IllegalStateException when the other field is already non-null, so one
     * node never holds both.
     */
    public void setChild(final Map<String, AttributeInfo> theChild) {
        if(values != null){
            throw new IllegalStateException("Contains already value, cannot have both simple value and be of complex type.");
        }
        this.child = theChild;
    }
    
    public void setValues(final List<?> theValues) {
        if(child != null){
            throw new IllegalStateException("Contains already child, cannot have both simple value and be of complex type.");
        }
        this.values = theValues;
    }
    
    public List<?> getValues(){
        return values;
    }
}
