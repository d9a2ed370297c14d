/*
 * Lists and picks files in one fixed directory by wildcard name, using WildCardFilter to match
 * them. findLatestFile scans the matches for the greatest modification time. findLatestFileName
 * and getLatestTimeOfModification build on it: the first returns null when nothing matches, and
 * the second throws FileNotFoundException instead.
 */
package com.ericsson.consistency.engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WildcardFileHandler
{
    private static final Log LOGGER = LogFactory.getLog(WildcardFileHandler.class);
    
    private File workDir = null;
    
    public WildcardFileHandler(String directory)
    {
        workDir = new File(directory);
    }
    
    public String[] list(String fileName) throws IOException
    {
        FilenameFilter ff = new WildCardFilter(fileName);
        // File.list returns null, not an empty array, when workDir is not a readable directory.
        return workDir.list(ff);
    }
    
    public File findLatestFile(String fileName) throws IOException
    {
        FilenameFilter ff = new WildCardFilter(fileName);
        File[] files = workDir.listFiles(ff);
        // Starting below every possible time means the first match is always taken, even when its
        // lastModified is 0.
        long lastMod = Long.MIN_VALUE;
        File latest = null;
        if (files != null)
        {
            for (File file : files)
            {
                // The strict comparison keeps the earliest-listed file among equal times. With
                // times 100, 300 and 300, the first file at 300 wins, and listing order is not
                // guaranteed.
                if (file.lastModified() > lastMod)
                {
                    latest = file;
                    lastMod = file.lastModified();
                }
            }
        }
        return latest;
    }
    
    public String findLatestFileName(String fileNme) throws IOException
    {
        String fileName = null;
        File latestFile = findLatestFile(fileNme);
        if (latestFile != null)
        {
            fileName = latestFile.getName();
        }
        return fileName;
    }
    
    public Long getLatestTimeOfModification(String fileName) throws IOException
    {
        long latestTimeOfModification = 0;
        File file = findLatestFile(fileName);
        if (file != null)
        {
            LOGGER.debug("Found file [" + file.getAbsolutePath() +  "] that matched [" + fileName + "]");
            latestTimeOfModification = file.lastModified();
        }
        else
        {
            // A missing or unreadable directory ends up here too, since findLatestFile then
            // returns null.
            throw new FileNotFoundException("Cannot find file that matches [" + fileName + "]");
        }
        return latestTimeOfModification;
    }
}
