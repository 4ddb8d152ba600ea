/*
 * Doclet driver: javadoc asks optionLength about each command-line option and then calls start,
 * which loads options into a shared configuration and writes one XML file. startGeneration groups
 * the root's classes by package name in a TreeMap, so packages come out in sorted name order, and
 * hands each group to a PackageWriter inside a single model element. The configuration lives in
 * HtmlDocWriter's static configuration field and is created on first use, so every call to
 * configuration() returns the same instance.
 */
package com.quanevik.javadox;

import com.quanevik.xml.XMLWriter;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.RootDoc;
import com.sun.tools.doclets.HtmlDocWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class JavaDox
{
    /**
     * Within each package, classes keep the order root.classes() returns; a class with no
     * containing package is left out of the map and so never written.
     */
    public static TreeMap sortClasses( RootDoc root )
    {
        TreeMap packages = new TreeMap();
        PackageDoc pkg;
        ClassDoc[] classes = root.classes();
        for ( int i=0; i < classes.length; i++ )
        {
            pkg = classes[i].containingPackage();
            if ( pkg != null )
            {
                String packagename = pkg.name();
                if( !packages.containsKey( packagename ) )
                    packages.put( packagename, new ArrayList() );
                ArrayList list = (ArrayList)packages.get(packagename);
                list.add( classes[i] );
            }
        }
        return packages;
    }

    /**
     * Writes a fixed XML comment block of notice lines directly after the XML declaration.
     */
    public static void printCopyright( XMLWriter pw ) {
        pw.outputString( "<!--" );
        pw.outputString( "OFFICIAL COPYRIGHT NOTICE.  DO NOT REMOVE" );
        pw.outputString( "Created by JavaDox" );
        pw.outputString( "JavaDox Copyright 1999, Example Vendor, Inc., All Rights Reserved. May be freely distributed." );
        pw.outputString( "Java, Javadoc, and JDK 1.2 are a registered trademark of Sun Microsystems, Inc." );
        pw.outputString( "Additional information, XSL, and public domain DTD files are available at www.examplevendor.example/javadox" );
        pw.outputString( "Version 1.0 (Build 31)" );
        pw.outputString( "-->" );
    }

    /**
     * Doclet entry point. Any exception is caught, reported through root.printError and turned into
     * a false return. True is returned only when generation finishes.
     */
    public static boolean start( RootDoc root )
            throws IOException
    {
        try {
            configuration().setOptions( root );
            new JavaDox().startGeneration( root );
            return true;
        } catch( Exception ex ) {
            root.printError( ex.toString() );
        }
        return false;
    }

    /**
     * Tells javadoc how many words each JavaDox option takes, the option included; 0 for others.
     */
    public static int optionLength( String option )
    {
        // -outputfile is followed by its file name; -nodeprecated stands alone.
        if ( option.equals( "-outputfile" ) )
            return 2;
        if ( option.equals( "-nodeprecated" ) )
            return 1;
        return 0;
    }

    public void startGeneration( RootDoc root )
            throws IOException
    {
        XMLWriter writer = new XMLWriter();
        TreeMap attributes = new TreeMap();
        writer.convertToSpaces( true );
        // The file name comes from the configuration that start fills before calling this method,
        // so that order is required.
        writer.setOutputStream( new FileOutputStream( new File( configuration().outputfile ) ) );
        writer.outputString( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
        printCopyright( writer );
        attributes.put( "version", "0.8" );
        writer.outputOpenTag( "model", attributes );

        String pkgname;
        ArrayList list;
        TreeMap packages = sortClasses( root );

        for ( Iterator it=packages.keySet().iterator(); it.hasNext();  )
        {
            pkgname = (String)it.next();
            list = (ArrayList)packages.get( pkgname );
            PackageWriter pkgwriter  = new PackageWriter( pkgname, root.packageNamed(pkgname), list );
            pkgwriter.print( writer );
            // Each package name goes to standard output as progress, after its XML has been
            // written.
            System.out.println( pkgname );
        }

        writer.outputCloseTag( "model" );
    }

    public static boolean isGeneratedDoc(Doc doc) {
        // Without -nodeprecated every doc counts as generated; with it, only docs with no
        // @deprecated tag do.
        if (! configuration().nodeprecated)
            return true;
        return doc.tags("deprecated").length == 0;
    }

    public static ConfigurationJavaDox configuration() {
        // Created on the first call; the cast requires any object already stored there to be a
        // ConfigurationJavaDox, or it throws ClassCastException.
        if (HtmlDocWriter.configuration == null)
            HtmlDocWriter.configuration = new ConfigurationJavaDox();
        return (ConfigurationJavaDox) HtmlDocWriter.configuration;
    }
}
