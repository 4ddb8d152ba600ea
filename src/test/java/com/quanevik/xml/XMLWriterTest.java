/*
 * Drives XMLWriter in string mode with a namespace set. Every tag gets the prefix, attributes come
 * out in TreeMap key order (abstract before version), and each nesting level adds one tab.
 * clearOutput empties the collected text.
 */
package com.quanevik.xml;

import java.util.TreeMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XMLWriterTest
{
    @Test
    public void writesIndentedStringWithNamespaceAttributesAndCdata()
    {
        XMLWriter writer = new XMLWriter();
        writer.setStringOutput();
        writer.setNamespace( "jd" );
        TreeMap attributes = new TreeMap();
        attributes.put( "version", "1" );
        attributes.put( "abstract", "true" );
        writer.outputOpenTag( "model", attributes );
        writer.outputOpenTag( "class" );
        // An empty value gives an empty element with no CDATA section, while "a<b" is wrapped in
        // CDATA with the angle bracket left unescaped.
        writer.outputcdata( "empty", "" );
        writer.outputcdata( "text", "a<b" );
        writer.outputCloseTag( "class" );
        writer.outputCloseTag( "model" );
        assertEquals( "<jd:model abstract=\"true\" version=\"1\">\n\t<jd:class>\n\t\t<jd:empty></jd:empty>\n"
                + "\t\t<jd:text><![CDATA[a<b]]></jd:text>\n\t</jd:class>\n</jd:model>\n", writer.getOutput() );
        writer.clearOutput();
        assertEquals( "", writer.getOutput() );
    }
}
