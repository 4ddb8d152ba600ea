/*
 * Shared base for the package and class writers: holds the XMLWriter that subclasses assign in
 * print and writes description blocks and repeated tag text through it. Both printAbstract
 * overloads write nothing when the text is empty, and otherwise wrap a brief first part and the
 * full text in one description element.
 */
package com.quanevik.javadox;

import com.quanevik.xml.XMLWriter;
import com.sun.javadoc.Doc;
import com.sun.javadoc.Tag;

public class JavaDocParser
{
    /**
     * Null until a subclass's print assigns it.
     */
    protected XMLWriter writer;

    public void printAbstract( Doc doc )
    {
        Tag[] firstTags = doc.firstSentenceTags();
        if ( doc.commentText().length() == 0 )
            return;
        writer.outputOpenTag( "description" );
        // Only the first tag of the first sentence is used, so {@link} splits it there.
        if ( firstTags.length>0 )
            writer.outputcdata( "briefDescription", firstTags[0].text() );
        writer.outputcdata( "fullDescription", doc.commentText() );
        writer.outputCloseTag( "description" );
    }

    public void printAbstract( Tag tag )
    {
        Tag[] firstTags = tag.firstSentenceTags();
        if ( tag.text().length() == 0 )
            return;
        writer.outputOpenTag( "description" );
        if ( firstTags.length>0 )
            writer.outputcdata( "briefDescription", firstTags[0].text() );
        writer.outputcdata( "fullDescription", tag.text() );
        writer.outputCloseTag( "description" );
    }

    public void printTags(String name, String tag, Doc doc )
    {
        Tag[] tags = doc.tags(tag);
        for ( int i=0; i < tags.length; i++ )
            writer.outputcdata( name, tags[i].text() );
    }

    public void printTags( String tag, Doc doc )
    {
        printTags( tag, tag, doc );
    }
}
