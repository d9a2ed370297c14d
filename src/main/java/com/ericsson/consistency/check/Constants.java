/*
 * Works out the directory paths and status codes used across the checker once, when the class
 * loads. Most paths can be overridden by a system property named after this class plus a suffix
 * such as ".REPORT_STORE". Otherwise they fall back to folders under the checker home, which comes
 * from its own system property or from the user's home. The check, extract and devi report and
 * order folders are built from the resolved report and order roots, so overriding a root moves its
 * subfolders too. Field order matters, because each initializer reads fields declared above it.
 */
package com.ericsson.consistency.check;

import java.io.File;

/**
 * The following is a whole bunch of System properties and constants.
 */
public class Constants {
	
	public static final String PRODUCT_VERSION = "R11A";
	public static final String PRODUCT_ID = "CXP 902 0720";	
	/**
	 * Declared before the paths below because their initializers build on it during class loading.
	 */
	public static final String CONSISTENCY_CHECKER_HOME = getCheckerHome();
	/**
	 * For example, a home of /opt/cc/ gives /opt/cc/var/ here.
	 */
	public static final String CC_VAR_DIRECTORY = CONSISTENCY_CHECKER_HOME+"var"+File.separator;
	
	/**
	 * The key is the fully qualified class name followed by ".EXTRACTION_DIRECTORY", and by
	 * default it is the home folder itself.
	 */
	public static final String EXTRACTION_DIRECTORY = System.getProperty(Constants.class.getName()+".EXTRACTION_DIRECTORY",
			getCheckerHome());
		
	public static final String CONF_DIRECTORY = System.getProperty(Constants.class.getName()+".CONF_DIRECTORY", 
			CONSISTENCY_CHECKER_HOME+"conf"+File.separator);
	public static final String DUMP_STORE_DIRECTORY = System.getProperty(Constants.class.getName()+".DUMP_STORE_DIRECTORY", 
			CC_VAR_DIRECTORY+"dump"+File.separator);
	
	public static final String REPORT_STORE = System.getProperty(Constants.class.getName()+".REPORT_STORE", 
			CC_VAR_DIRECTORY+"reports"+File.separator);
	public static final String ORDER_STORE = System.getProperty(Constants.class.getName()+".ORDER_STORE", 
			CC_VAR_DIRECTORY+"orders"+File.separator);
	/**
	 * These subfolders have no property of their own. For example, a REPORT_STORE of
	 * /opt/cc/var/reports/ gives /opt/cc/var/reports/check/ here.
	 */
	public static final String CHECK_REPORT_STORE = REPORT_STORE + "check" + File.separator;
	public static final String EXTRACT_REPORT_STORE = REPORT_STORE + "extract" + File.separator;
	public static final String DEVI_REPORT_STORE = REPORT_STORE + "devi" + File.separator;
	public static final String CHECK_ORDER_STORE = ORDER_STORE + "check" + File.separator;
	public static final String EXTRACT_ORDER_STORE = ORDER_STORE + "extract" + File.separator;
	public static final String DEVIATION_ORDER_STORE = ORDER_STORE + "devi" + File.separator;

	public static final String DEVI_METADATA_STORE = System.getProperty(Constants.class.getName()+".METADATA_DIRECTORY",
			CONSISTENCY_CHECKER_HOME+"var"+File.separator+"metadata"+File.separator);
	
	/**
	 * By default this is a ccengine folder under the JVM's temporary directory.
	 */
	public static final String TEMP_DIR = System.getProperty(Constants.class.getName()+".TEMP_DIR", 
			System.getProperty("java.io.tmpdir")+File.separator+"ccengine"+File.separator);
	
    public static final String DATA_SOURCE_DIR = System.getProperty(Constants.class.getName()+".DATA_SOURCE_DIR", 
            CONSISTENCY_CHECKER_HOME + File.separator );
    
    
    public static final String SPECS_DIRECTORY = System.getProperty(Constants.class.getName()+".SPECS_DIRECTORY", 
    		CC_VAR_DIRECTORY+"specs"+File.separator);
 
    
	//Return codes
	public static final int STATUS_OK = 0;
	public static final int STATUS_EXPIRED = 1;
	public static final int STATUS_NO_SUCH_LICENSE = 4;

	public static final Object RESULT_FILE_SUFFIX = "_Result.xml";
    
    public Constants(){};
    

    
	
	protected static String getCheckerHome(){
		//We want a default directory
		String fallBackHome = System.getProperty("user.home")+File.separator+"ConsistencyChecker"+File.separator;
		//Here comes System property to home
		String ccHome  = System.getProperty("com.ericsson.consistency.CHECKER_HOME", fallBackHome);
		// Either slash counts as a trailing separator, so C:\cc\ and /opt/cc/ are kept as given,
		// while /opt/cc becomes /opt/cc/ where the separator is "/".
		if(!ccHome.endsWith("/") && !ccHome.endsWith("\\")){
			ccHome = ccHome+File.separator;
		}
		return ccHome;
	}
	
    
}
