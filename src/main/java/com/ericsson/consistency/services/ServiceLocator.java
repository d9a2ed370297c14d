/*
 * Hands out one shared locator, created on the first getInstance call, and each getter builds its
 * object store on first use and returns that same store on later calls. Every store is rooted at a
 * directory constant from Constants, so two getters give separate storage only where their
 * constants differ.
 */
package com.ericsson.consistency.services;

import com.ericsson.consistency.check.Constants;

/**
 * Simple service locator implementation that contains e.g.
 * various object stores.
 */
public class ServiceLocator {

  /**
   * Set by the first getInstance call and never reset, so every caller shares one locator and its
   * stores.
   */
  private static ServiceLocator serviceLocator;
  private ObjectStore checkReportStore = null;
  private ObjectStore extractReportStore = null;
  private ObjectStore checkOrderStore = null;
  private ObjectStore extractOrderStore = null;
  private ObjectStore specificationStore = null;
  private ObjectStore deviOrderStore = null;
  private ObjectStore deviReportStore = null;
  private ObjectStore metaDataStore = null;

  /**
   * Private, so getInstance is the only way to obtain a locator.
   */
  private ServiceLocator() {}

  /**
   * Gets this instance. Since the class only contains object store implementations,
   * the only responsability that this class has is to instantiate object store 
   * objects and storing them for later inspection.
   * @return the only instance of this service locator
   */
  public synchronized static ServiceLocator getInstance() {
    if (serviceLocator == null) {
      serviceLocator = new ServiceLocator(); 
    }
    return serviceLocator;
  }

  public ObjectStore getCheckReportStore() {
    if (checkReportStore == null) {
      // False makes deleteObject remove every file whose name starts with the identifier, and fail
      // only if none was removed.
      checkReportStore = new XMLBeanObjectStoreImpl(Constants.CHECK_REPORT_STORE, false);
    }
    return checkReportStore;
  }
  
  public ObjectStore getExtractReportStore() {
    if (extractReportStore == null) {
      extractReportStore = new XMLBeanObjectStoreImpl(Constants.EXTRACT_REPORT_STORE, false);
    }
    return extractReportStore;
  }

  public ObjectStore getCheckOrderStore() {
    if (checkOrderStore == null) {
      // True makes deleteObject pass the identifier on to the base store's deleteObject instead of
      // prefix matching.
      checkOrderStore = new XMLBeanObjectStoreImpl(Constants.CHECK_ORDER_STORE, true);
    }
    return checkOrderStore;
  }
  
  public ObjectStore getExtractOrderStore() {
    if (extractOrderStore == null) {
      extractOrderStore = new XMLBeanObjectStoreImpl(Constants.EXTRACT_ORDER_STORE, true);
    }
    return extractOrderStore;
  }

  public ObjectStore getSpecificationStore() {
    if (specificationStore == null) {
      specificationStore = new XMLBeanObjectStoreImpl(Constants.SPECS_DIRECTORY, true);
    }
    return specificationStore;
  }
  
  public ObjectStore getDeviationOrderStore() {
  	if (deviOrderStore == null) {
  		deviOrderStore = new XMLBeanObjectStoreImpl(Constants.DEVIATION_ORDER_STORE, true);
  	}
  	return deviOrderStore;
  }
  
  public ObjectStore getDeviationReportStore() {
  	if (deviReportStore == null) {
  		deviReportStore = new XMLBeanObjectStoreImpl(Constants.DEVI_REPORT_STORE, false);
  	}
  	return deviReportStore;
  }
  
  public ObjectStore getMetaDataStore() {
  	if (metaDataStore == null) {
  		// Unlike the other getters, this builds a ByteObjectStoreImpl, not an XML bean store.
  		metaDataStore = new ByteObjectStoreImpl(Constants.DEVI_METADATA_STORE);
  	}
  	return metaDataStore;
  }

}
