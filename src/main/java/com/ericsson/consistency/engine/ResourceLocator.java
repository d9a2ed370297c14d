package com.ericsson.consistency.engine;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An utility class used to load resources either from the jar file or
 * from a specified directory. 
 * 
 *
 */
public class ResourceLocator
{
    private static final Log LOGGER = LogFactory.getLog(ResourceLocator.class);

    /* PUBLIC STATIC METHODS ************************************************ */
    /**
     * Appends a list of classes that are found in the specified jar file to
     * the specified array list.
     * @param jarFile the jar file to read
     * @param listOfClasses the array list to append the classes to
     * @throws IOException
     */
    public static void appendClasses(File jarFile, ArrayList<String> listOfClasses) throws IOException
    {
        // Builds a URL of the form "jar:file:/dir/a.jar!/", which points at the root of the
        // archive.
        URL jarUrl = new URL("jar", null, jarFile.toURI().toURL() + "!/");
        JarURLConnection conn = (JarURLConnection) jarUrl.openConnection();
        // Not cached, so the jar is ours to close and is not held open after the scan
        conn.setUseCaches(false);
        JarFile jar = conn.getJarFile();
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements())
        {
            JarEntry entry = entries.nextElement();
            String entryName = entry.getName();
            // Only .class entries name classes; directories and resources are skipped.
            if (!entryName.endsWith(".class"))
            {
                continue;
            }

            // Strips the 6 characters of ".class" and turns the '/' separators into dots, so
            // "com/x/Foo.class" becomes "com.x.Foo". Nested classes keep their '$', as in
            // "com.x.Foo$Bar".
            String tmpClassName = entryName.substring(0, entryName.length() - 6);
            tmpClassName = tmpClassName.replace("/", ".");
            listOfClasses.add(tmpClassName);
        }
        jar.close();
    }

    /**
     * Returns the File object to the first jar file that is located in the specified
     * directory and that contains a class that matches the specified class name. If no
     * such File object is found then null is returned.
     * @param libDir the directory to look for jar file(s)
     * @param className the class name to look for
     * @return the File object or null if not found
     * @throws IOException
     */
    public static File findClassInJarFile(File libDir, String className) throws IOException
    {
        // listFiles gives no fixed order, so when several jars hold the class, which one counts as
        // "first" depends on the file system.
        File result = null;
        // Get all the jar files
        File[] jarFiles = libDir.listFiles(new FilenameFilter()
        {
            private static final String JAR_SUFFIX = ".jar";
            public boolean accept(File dir, String name)
            {
                if (name.endsWith(JAR_SUFFIX))
                {
                    return true;
                }
                return false;
            }
        });
        // listFiles gives null when libDir is not a readable directory
        if (jarFiles == null)
        {
            return result;
        }
        // Look for the class
        for (File file : jarFiles)
        {
            if (checkForClass(file, className))
            {
                result = file;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the list of File objects to jar files that are located in the specified
     * directory and that contains a properties file that matches the specified property file name. 
     * If no such File objects are found then an empty list is returned.
     * @param libDir the directory to look for jar file(s)
     * @param propertiesFileName the properties file name to look for
     * @return the List of File objects, empty if none found
     * @throws IOException
     */
    public static List<File> findPropertiesInJarFiles(File libDir, String propertiesFileName) throws IOException
    {
        List<File> result = new ArrayList<File>();
        // Get all the jar files
        File[] jarFiles = libDir.listFiles(new FilenameFilter()
        {
            private static final String JAR_SUFFIX = ".jar";
            public boolean accept(File dir, String name)
            {
                if (name.endsWith(JAR_SUFFIX))
                {
                    return true;
                }
                return false;
            }
        });
        // listFiles gives null when libDir is not a readable directory
        if (jarFiles == null)
        {
            return result;
        }
        // Look for the properties file
        for (File file : jarFiles)
        {
            // Unlike findClassInJarFile, every matching jar is collected, not just the first.
            if (checkForProperties(file, propertiesFileName))
            {
                result.add(file);
            }
        }
        return result;
    }

    /* PRIVATE STATIC METHODS *********************************************** */
    /**
     * Checks that the specified jar file contains a class that matches the specified
     * class name.
     * @param jarFile the jar file
     * @param className the name of the class
     * @return true if class was found else false
     * @throws IOException
     */
    private static boolean checkForClass(File jarFile, String className) throws IOException
    {
        boolean result = false;
        // A jar that cannot be opened makes this throw, which ends the whole directory search.
        URL jarUrl = new URL("jar", null, jarFile.toURI().toURL() + "!/");
        JarURLConnection conn = (JarURLConnection) jarUrl.openConnection();
        // Not cached, so the jar is ours to close and is not held open after the scan
        conn.setUseCaches(false);
        JarFile jar = conn.getJarFile();
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements())
        {
            JarEntry entry = entries.nextElement();
            String entryName = entry.getName();
            if (!entryName.endsWith(".class"))
            {
                continue;
            }

            String tmpClassName = entryName.substring(0, entryName.length() - 6);
            tmpClassName = tmpClassName.replace("/", ".");
            // Match is exact and case-sensitive on the fully qualified name with dots.
            if (tmpClassName.equals(className))
            {
                result = true;
                break;
            }
        }
        jar.close();
        return result;
    }

    /**
     * Checks that the specified jar file contains a properties file that matches the 
     * specified properties file name.
     * @param jarFile the jar file
     * @param properiesFileName the name of the properties file
     * @return true if a properties file was found else false
     * @throws IOException
     */
    private static boolean checkForProperties(File jarFile, String properiesFileName) throws IOException
    {
        boolean result = false;
        URL jarUrl = new URL("jar", null, jarFile.toURI().toURL() + "!/");
        JarURLConnection conn = (JarURLConnection) jarUrl.openConnection();
        // Not cached, so the jar is ours to close and is not held open after the scan
        conn.setUseCaches(false);
        JarFile jar = conn.getJarFile();
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements())
        {
            JarEntry entry = entries.nextElement();
            String entryName = entry.getName();
            // The name must be the full entry path inside the jar, such as "conf/app.properties",
            // with no leading slash. A name not ending in ".properties" never matches.
            if ((entryName.endsWith(".properties")) && (entryName.equals(properiesFileName)))
            {
                result = true;
                break;
            }
        }
        jar.close();
        return result;
    }

    /**
     * Dynamically adds the specified file to the classpath.
     * @param f the file to add
     * @throws MalformedURLException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    protected static void addFile(File f)
        throws MalformedURLException, 
               NoSuchMethodException, 
               IllegalAccessException, 
               InvocationTargetException
    {
        addURL(f.toURI().toURL());
    }

    /**
     * Dynamically adds the specified URL to the classpath.
     * @param u the URL to add
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    protected static void addURL(URL u)
        throws NoSuchMethodException, 
               IllegalAccessException, 
               InvocationTargetException
    {
        // The URL goes to the parent of the system class loader, not to the system loader itself.
        // This throws ClassCastException when that parent is not a URLClassLoader.
        URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader().getParent();
        Class<URLClassLoader> sysclass = URLClassLoader.class;
        Class<?>[] parameters = new Class<?>[] { URL.class};
        // addURL is protected on URLClassLoader, so it is reached by reflection and made
        // accessible.
        Method method = sysclass.getDeclaredMethod("addURL", parameters);
        method.setAccessible(true);
        method.invoke(sysloader, new Object[] { u });
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Added [" + u.getFile() + "] to the classloader.");
        }
    }

    /**
     * Loads properties from all properties resources found at the given path.
     * @param propertiesPath the path to the properties file
     * @return the loaded properties
     * @throws IOException 
     */
    public static Properties loadProperties(String propertiesPath) throws IOException
    {
        Properties prop = new Properties();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> resources = loader.getResources(propertiesPath);
        while (resources.hasMoreElements())
        {
            URL url = resources.nextElement();
            InputStream is = url.openStream();
            try
            {
                prop.load(is);
            }
            catch (Exception e)
            {
                LOGGER.warn("Failed to load properties from " + url.getPath(), e);
            }
            finally
            {
                is.close();
            }
        }

        return prop;
    }

}
