/*
 * Accepts file names that match a shell-style wildcard, where * stands for any run of characters
 * and ? for exactly one. The constructor turns the wildcard into an anchored regular expression
 * once, and accept then tests each name against it.
 */
package com.ericsson.consistency.engine;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WildCardFilter implements FilenameFilter
{
    private Pattern pattern = null;
    
    public WildCardFilter(String wildCardFileName)
    {
        String regExp = convertWildCardToRegExp(wildCardFileName);
        pattern = Pattern.compile(regExp);
    }
    
    public static String convertWildCardToRegExp(String wildCardFileName)
    {
        // Characters that regular expressions read as syntax, other than the wildcards, stand for
        // themselves in a file name.
        String regExp = wildCardFileName.replaceAll("[\\\\\\[\\](){}+^$|]", "\\\\$0");
        wildCardFileName = regExp;
        // Dots are escaped before * becomes .*, so the dot that step inserts keeps its regex
        // meaning. For example, "data*.log?" becomes "data*\.log?", then "data.*\.log?", and
        // finally "^data.*\.log.$".
        if (wildCardFileName.contains("."))
        {
            regExp = wildCardFileName.replaceAll("\\.", "\\\\.");
            wildCardFileName = regExp;
        }
        if (wildCardFileName.contains("*"))
        {
            regExp = wildCardFileName.replaceAll("\\*", ".*");
            wildCardFileName = regExp;
        }
        if (wildCardFileName.contains("?"))
        {
            regExp = wildCardFileName.replaceAll("\\?", ".");
        }
        return '^' + regExp + '$';
    }
    
    @Override
    public boolean accept(File dir, String name)
    {
        Matcher matcher = pattern.matcher(name);
        // The ^ and $ anchors make find succeed only when the whole name matches, so "x.log"
        // matches "*.log" but "x.log.bak" does not.
        return matcher.find();
    }
}
