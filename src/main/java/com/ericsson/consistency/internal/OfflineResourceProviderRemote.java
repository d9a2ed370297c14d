package com.ericsson.consistency.internal;

import com.ericsson.consistency.offline.OfflineException;

import java.util.List;
import java.util.Properties;

import javax.ejb.Remote;

/**
 * This interface aggregates all resource provider interfaces specific for offline.
 */
@Remote
public interface OfflineResourceProviderRemote {

    /**
     * @throws OfflineException
     *             in case of errors like unavailable services.
     * @return a list of all installed DataModels.
     */
    List<DataModelInfo> listSupportedDataModels() throws OfflineException;

    /**
     * @param dataModel
     *            name of DataModel.
     * @return Embedded DataModel properties.
     * @throws OfflineException
     *             in case of errors like unavailable services.
     */
    Properties loadEmbeddedProperties(String dataModel) throws OfflineException;

    /**
     * @param dataModelName
     *            name of DataModel.
     * @return information about DataModel.
     * @throws OfflineException
     *             in case of errors like unavailable services.
     */
    DataModelInfo getDataModelInformation(String dataModelName) throws OfflineException;

}
