package com.ericsson.consistency.extraction;

import com.ericsson.consistency.DataSourceHandler;
import com.ericsson.consistency.engine.ResourceLocator;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory that resolves datamodel type to a class that handles extraction from
 * a data source.
 */
public class DataSourceHandlerFactory {

    /**
     * Apache commons logging.
     */
    private static final Log LOGGER = LogFactory.getLog(DataSourceHandlerFactory.class);

    /**
     * Stays an empty register if loading fails, so every lookup then ends in
     * DumpRetrieverException.
     */
    private Properties modelRegister = null;

    /**
     * Loads the register mapping data models to extraction handlers; a
     * failure to load is only logged.
     */
    private DataSourceHandlerFactory() throws IOException {

        this.modelRegister = new Properties();
        try {
            // Keys are data model class names and values are handler class names.
            modelRegister = ResourceLocator.loadProperties("META-INF/extractionhandlers.properties");
        } catch (Exception e) {
            LOGGER.warn("Failed to load extractionhandlers.properties", e);
        }
    }

    /**
     * 
     * @return a new instance of this
     */
    public static DataSourceHandlerFactory getInstance()
            throws IOException {
        // Not a singleton; every call reloads the properties file.
        return new DataSourceHandlerFactory();
    }

    /**
     * 
     * @param modelClassName
     *            the data model class name to find a handler for
     * @return an instance of the class resolved to be the DataSourceHandler for
     *         the modelClassName.
     * @throws DumpRetrieverException
     *             if no DataSourceHandler can be found for the datamodel.
     * @throws ClassNotFoundException
     *             if resolved DataSourceHandler class cannot be found at
     *             runtime.
     * @throws InstantiationException
     *             if resolved DataSourceHandler class cannot be instantiated.
     * @throws IllegalAccessException
     *             if resolved DataSourceHandler class cannot be instantiated or
     *             resolved DataSourceHandler class is not supported.
     */
    public DataSourceHandler getHanderFor(final String modelClassName)
            throws DumpRetrieverException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {

        String handlerClassName = modelRegister.getProperty(modelClassName);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Resolving datamodel: [" + modelClassName
                    + "] to DataSourceHandler: [" + handlerClassName + "]");
        }
        
        // An unmapped model is reported as an extraction error rather than returned as null.
        if (handlerClassName == null) {
            throw new DumpRetrieverException("No DataSourceHandler found for data model: "
                    + modelClassName);
        }

        Class<?> handlerClass = Class.forName(handlerClassName);

        // The handler class needs an accessible no-argument constructor; a class that does not
        // implement DataSourceHandler fails with ClassCastException.
        return (DataSourceHandler) handlerClass.newInstance();
    }

}
