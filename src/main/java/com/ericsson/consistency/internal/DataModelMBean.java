package com.ericsson.consistency.internal;

/**
 * Ensure correct types and make attributes read-only for the User/Client.
 *  TODO: you might want to consider making this an abstract class since we might not need to 
 *  replace any of the properties with new ones. 
 *  
 *  TODO: Also fields and method here should be marked to either be public or packege private.  
 *
 */
public interface DataModelMBean {

    /**
     * The lowercase-after-get names determine the attribute names JMX exposes.
     */
    public String getdisplayName();
    public String getdataModelClass();
    public String getextractionHandler();
    public boolean getisOffline();
    public boolean getisOnline();
    /**
     * Returns the data model's attribute names.
     */
    public String[] getattributes();

}
