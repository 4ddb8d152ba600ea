/*
 * Runs the doclet end to end: it writes a small two-package source tree into a fresh temporary
 * folder, starts the ./javadox launcher as a separate process, and checks the XML model file it
 * writes. It also checks JavaDox.isGeneratedDoc in-process against proxy docs. javadox must run
 * before model or exitCode are read, because it writes the sources, sets exitCode and lets the run
 * produce model.xml. The TemporaryFolder rule gives each test its own folder, so runs never see
 * each other's files.
 */
package com.quanevik.javadox;

import com.sun.javadoc.Doc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.tools.doclets.HtmlDocWriter;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JavaDoxTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by javadox after waitFor, so it reflects the most recent run in this test.
     */
    private int exitCode;

    /**
     * Writes text under the folder's src tree at the package path, creating missing package
     * folders first so Files.writeString has a parent to write into.
     */
    private void source( String path, String text )
            throws Exception
    {
        File file = new File( folder.getRoot(), "src/" + path );
        file.getParentFile().mkdirs();
        Files.writeString( file.toPath(), text );
    }

    /**
     * Writes two packages of sources and runs ./javadox on them as a user would, with the given
     * options added. Returns standard output; standard error goes to errors.txt.
     */
    private String javadox( String... options )
            throws Exception
    {
        source( "demo/shapes/Shape.java", "package demo.shapes;\npublic interface Shape {\n    double area();\n}\n" );
        source( "demo/shapes/Circle.java", "package demo.shapes;\n"
                + "/**\n * A round shape. It has a radius.\n * @author Ann\n */\n"
                + "public class Circle implements Shape {\n"
                + "    /** The radius. */\n    protected double radius;\n"
                + "    private transient int cache;\n    int hits;\n"
                + "    /**\n     * Makes a circle.\n     * @param radius the radius\n     */\n"
                + "    public Circle(double radius) { this.radius = radius; }\n"
                + "    public double area() { return radius * radius * 3; }\n"
                + "    /**\n     * Scales the circle.\n     * @param factor how much\n     * @return the new radii\n"
                + "     * @throws demo.util.BadSize when factor is negative\n"
                + "     * @see demo.util.BadSize#BadSize(String) the error\n     * @deprecated use grow\n     */\n"
                + "    public double[] scale(int factor) throws demo.util.BadSize { return null; }\n}\n" );
        source( "demo/util/BadSize.java", "package demo.util;\n/** A size that is wrong. */\n"
                + "public class BadSize extends Exception {\n    public BadSize(String message) { super(message); }\n}\n" );
        // Five slots beyond the options: the launcher, -sourcepath, its folder and the two package
        // names. With three options, index 0 holds the launcher, 1 to 3 the options, 4 and 5 the
        // source path and 6 and 7 the packages, giving 8 entries.
        String[] command = new String[options.length + 5];
        command[0] = "./javadox";
        System.arraycopy( options, 0, command, 1, options.length );
        command[options.length + 1] = "-sourcepath";
        command[options.length + 2] = new File( folder.getRoot(), "src" ).getPath();
        command[options.length + 3] = "demo.util";
        command[options.length + 4] = "demo.shapes";
        // Standard error goes to a file so nothing waits on an undrained error pipe;
        // outputFileInMissingFolderFailsRun reads that file back.
        Process process = new ProcessBuilder( command ).redirectError( new File( folder.getRoot(), "errors.txt" ) ).start();
        // Standard output is read to the end before waitFor so a full output pipe cannot stall the
        // child while the test waits; the bytes are decoded with the platform charset.
        String out = new String( process.getInputStream().readAllBytes() );
        exitCode = process.waitFor();
        return out;
    }

    /**
     * Reads the file the tests name with -outputfile, so it throws if the run did not write it.
     */
    private String model()
            throws Exception
    {
        return Files.readString( new File( folder.getRoot(), "model.xml" ).toPath() );
    }

    @Test
    public void documentsSourcesIntoModelFile()
            throws Exception
    {
        String out = javadox( "-nodeprecated", "-outputfile", folder.getRoot() + "/model.xml" );
        assertEquals( 0, exitCode );
        // demo.util is passed before demo.shapes, yet the output lists demo.shapes first.
        assertTrue( out, out.endsWith( "\ndemo.shapes\ndemo.util\n" ) );
        String xml = model();
        assertTrue( xml.startsWith( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!--\nOFFICIAL COPYRIGHT NOTICE." ) );
        assertTrue( xml.contains( "-->\n<model version=\"0.8\">\n  <package>\n    <packageName>demo.shapes</packageName>\n"
                + "    <classes>\n      <class accessSpecifier=\"public\" classType=\"class\">\n"
                + "        <className>Circle</className>\n        <classQualifiedName>demo.shapes.Circle</classQualifiedName>\n"
                + "        <description>\n          <briefDescription><![CDATA[A round shape.]]></briefDescription>\n"
                + "          <fullDescription><![CDATA[A round shape. It has a radius.]]></fullDescription>\n        </description>\n"
                + "        <classAuthor><![CDATA[Ann]]></classAuthor>\n        <interface>demo.shapes.Shape</interface>\n"
                + "        <superClass>java.lang.Object</superClass>\n        <constructor accessSpecifier=\"public\">\n"
                + "          <constructorName>Circle</constructorName>\n          <signature>(double radius)</signature>\n" ) );
        assertTrue( xml.contains( "        <property accessSpecifier=\"protected\">\n          <propertyName>radius</propertyName>\n"
                + "          <propertyType>double</propertyType>\n" ) );
        assertTrue( xml.contains( "          <signature>(int factor)</signature>\n          <return>\n"
                + "            <returnType>double[]</returnType>\n"
                + "            <returnDescription><![CDATA[the new radii]]></returnDescription>\n          </return>\n" ) );
        assertTrue( xml.contains( "          <deprecated><![CDATA[use grow]]></deprecated>\n          <parameter>\n"
                + "            <parameterType>int</parameterType>\n            <parameterName>factor</parameterName>\n" ) );
        assertTrue( xml.contains( "          <exception>\n            <exceptionType>demo.util.BadSize</exceptionType>\n" ) );
        assertTrue( xml.contains( "          <see>\n            <seeLabel>the error</seeLabel>\n"
                + "            <seeClass>demo.util.BadSize</seeClass>\n            <seeMember>BadSize(String)</seeMember>\n" ) );
        // Shape is reported with classType "interface", and BadSize, which extends Exception, with
        // classType "exception".
        assertTrue( xml.contains( "<class accessSpecifier=\"public\" classType=\"interface\">" ) );
        assertTrue( xml.contains( "<class accessSpecifier=\"public\" classType=\"exception\">" ) );
        assertTrue( xml.contains( "<superClass>java.lang.Exception</superClass>" ) );
        // Packages appear in the model in the same order as in standard output, not in command
        // order.
        assertTrue( xml.indexOf( "<packageName>demo.shapes" ) < xml.indexOf( "<packageName>demo.util" ) );
        assertTrue( xml.endsWith( "  </package>\n</model>\n" ) );
        // Without -private, the private transient field cache is left out entirely.
        assertFalse( xml.contains( "cache" ) );
    }

    @Test
    public void privateRunWritesEveryAccessAndNoEmptyDescription()
            throws Exception
    {
        // With -private, private and package-private fields appear too; package access is written
        // as "friendly", and a transient field gets a transient attribute.
        javadox( "-private", "-outputfile", folder.getRoot() + "/model.xml" );
        assertEquals( 0, exitCode );
        String xml = model();
        assertTrue( xml.contains( "<property accessSpecifier=\"private\" transient=\"true\">\n          <propertyName>cache</propertyName>" ) );
        assertTrue( xml.contains( "<property accessSpecifier=\"friendly\">\n          <propertyName>hits</propertyName>" ) );
        // Neither the interface nor its method has a doc comment.
        assertTrue( xml.contains( "<classQualifiedName>demo.shapes.Shape</classQualifiedName>\n        <method" ) );
        // Shape.area has no doc comment, so its return block holds only returnType and no empty
        // returnDescription.
        assertTrue( xml.contains( "<returnType>double</returnType>\n          </return>\n        </method>" ) );
    }

    @Test
    public void outputFileInMissingFolderFailsRun()
            throws Exception
    {
        // The parent folder of the output file does not exist, and the run must fail without
        // creating it.
        javadox( "-outputfile", folder.getRoot() + "/missing/model.xml" );
        assertTrue( exitCode != 0 );
        assertFalse( new File( folder.getRoot(), "missing" ).exists() );
        String errors = Files.readString( new File( folder.getRoot(), "errors.txt" ).toPath() );
        assertTrue( errors, errors.contains( "FileNotFoundException: " + folder.getRoot() + "/missing/model.xml" ) );
    }

    /**
     * Builds a dynamic proxy implementing the one given interface, routing every call to handler;
     * the interface's own class loader is used to define the proxy.
     */
    private static Object fake( Class type, InvocationHandler handler )
    {
        return Proxy.newProxyInstance( type.getClassLoader(), new Class[] { type }, handler );
    }

    @Test
    public void isGeneratedDocFollowsNodeprecated()
    {
        // Answers any call with a one-element Tag array (its element null) when the first argument
        // is "deprecated", and an empty array otherwise, so it suits calls taking a name such as
        // tags(String).
        Doc deprecated = (Doc)fake( Doc.class, ( proxy, method, args ) -> new Tag[args[0].equals( "deprecated" ) ? 1 : 0] );
        Doc current = (Doc)fake( Doc.class, ( proxy, method, args ) -> new Tag[0] );
        // Clears the static field shared through HtmlDocWriter so the first assertion runs without
        // a configuration left by another test in this JVM.
        HtmlDocWriter.configuration = null;
        assertTrue( JavaDox.isGeneratedDoc( deprecated ) );
        // The fake RootDoc returns the same option rows for any call; setOptions reads index 1
        // only for -outputfile, so the one-element "-private" row is skipped and "-nodeprecated"
        // sets the flag.
        JavaDox.configuration().setOptions( (RootDoc)fake( RootDoc.class,
                ( proxy, method, args ) -> new String[][] { { "-private" }, { "-nodeprecated" } } ) );
        assertFalse( JavaDox.isGeneratedDoc( deprecated ) );
        assertTrue( JavaDox.isGeneratedDoc( current ) );
    }
}
