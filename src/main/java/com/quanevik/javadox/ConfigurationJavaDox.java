package com.quanevik.javadox;

import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.Configuration;

/**
 * The JavaDox options: -outputfile FILE names the file written (javadox.xml in the current folder
 * by default), and -nodeprecated makes JavaDox.isGeneratedDoc false for docs with a @deprecated tag.
 */
public class ConfigurationJavaDox
    extends Configuration
{
    public String outputfile = "javadox.xml";
    public boolean nodeprecated = false;

    public void setOptions( RootDoc root )
    {
        String[][] options = root.options();
        for ( int i=0; i < options.length; i++ )
        {
            if ( options[i][0].equals( "-outputfile" ) )
                outputfile = options[i][1];
            else if ( options[i][0].equals( "-nodeprecated" ) )
                nodeprecated = true;
        }
    }
}
