/*
 * Writes one package element: its name, then description plus since, deprecated and see tags from
 * the PackageDoc, then a classes element holding each listed class's output from a ClassWriter, in
 * list order. print stores the writer in the inherited field before any helper uses it.
 */
package com.quanevik.javadox;

import com.quanevik.xml.XMLWriter;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.PackageDoc;

import java.util.ArrayList;

public class PackageWriter
    extends JavaDocParser
{
    public String name;
    public ArrayList classes;
    public PackageDoc doc;

    public PackageWriter( String pkgname, PackageDoc pkgdoc, ArrayList classes )
    {
        this.name = pkgname;
        this.doc = pkgdoc;
        this.classes = classes;
    }

    public void print( XMLWriter writer )
    {
        this.writer = writer;

        writer.outputOpenTag( "package" );
        writer.output( "packageName", name );

        printAbstract( doc );
        printTags( "since", doc );
        printTags( "deprecated", doc );
        printTags( "see", doc );

        writer.outputOpenTag( "classes" );
        for ( int i=0; i < classes.size(); i++ )
        {
            // The list holds ClassDoc objects, as sortClasses fills it.
            ClassDoc cd = (ClassDoc)classes.get( i );
            ClassWriter cw  = new ClassWriter( cd );
            cw.print( writer );
        }
        writer.outputCloseTag( "classes" );
        writer.outputCloseTag( "package" );
    }
}
