/*
 * Turns one javadoc ClassDoc into a nested block of XML through the writer inherited from
 * JavaDocParser. print must run first on each instance, because it stores the XMLWriter in the
 * inherited writer field that every other print method writes through; on a fresh instance that
 * field is still null. print opens a class element whose attributes come from getModifiers, then
 * writes names, description, tags and references, followed by interfaces, superclass, inner
 * classes, constructors, fields and methods in that fixed order. Constructors and methods share
 * printMethodSignature and printReferences, and the getModifiers overloads build key-sorted
 * attribute maps for each kind of element.
 */
package com.quanevik.javadox;

import com.quanevik.xml.XMLWriter;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.SeeTag;
import com.sun.javadoc.ThrowsTag;

import java.util.TreeMap;

public class ClassWriter 
    extends JavaDocParser
{
    /**
     * The class being described; set once by the constructor and read by every print method.
     */
    public ClassDoc cls;

    public ClassWriter( ClassDoc cls )
    {
        this.cls = cls;
    }

    public void printInterfaces()
    {
        ClassDoc[] ifs = cls.interfaces();
        // Each interface becomes its own interface entry by qualified name; an empty array writes
        // nothing.
        for ( int i=0; i < ifs.length; i++ )
            writer.output( "interface", ifs[i].qualifiedName() );
    }

    public void printSuperClasses()
    {
        ClassDoc superclass = cls.superclass();
        // superclass() can be null, for example for an interface, and then no superClass entry is
        // written.
        if ( superclass != null )
            writer.output( "superClass", superclass.qualifiedName() );
    }

    public void printInnerClasses()
    {
        ClassDoc[] icls = cls.innerClasses();
        // Inner classes are written with name(), not qualifiedName() as interfaces and the
        // superclass are.
        for ( int i=0; i < icls.length; i++ )
            writer.output( "innerClass", icls[i].name() );
    }

    public void printMethodSignature( ExecutableMemberDoc method )
    {
        String signature = "";
        ParamTag[] paramtags = method.paramTags();
        Parameter[] parameters = method.parameters();
        if ( method.isConstructor() )
            writer.output( "constructorName", method.name() );
        else
            writer.output( "methodName", method.name() );
        signature += "(";

        // For parameters (int a, long b) this builds "(int a, long b)": a comma and space follow
        // every parameter but the last, and no parameters give "()".
        for ( int i=0; i < parameters.length; i++ )
        {
            signature += parameters[i].typeName() + " " + parameters[i].name();
            if ( i < parameters.length-1 )
                signature += ", ";
        }

        signature += ")";
        writer.output( "signature", signature );

        // The isConstructor check keeps ConstructorDoc out, so the MethodDoc casts below are only
        // reached for methods.
        if ( !method.isConstructor() )
        {
            writer.outputOpenTag( "return" );
            // qualifiedTypeName leaves out array brackets, so dimension() is appended; an int[][]
            // return gives "int" plus "[][]".
            writer.output( "returnType",((MethodDoc)method).returnType().qualifiedTypeName()+
                    ((MethodDoc)method).returnType().dimension());
            // The @return tag text goes under returnDescription rather than under its own tag
            // name.
            printTags( "returnDescription", "return", method );
            writer.outputCloseTag( "return" );
        }

        printAbstract( method );
        // Each occurrence of these tags is written once under the same name as the tag.
        printTags( "since", method );
        printTags( "deprecated", method );
        printTags( "serialData", method );

        for ( int i=0; i < parameters.length; i++ )
        {
            writer.outputOpenTag( "parameter" );
            writer.output( "parameterType", parameters[i].typeName() );
            writer.output( "parameterName", parameters[ i ].name() );
            // A parameter takes the description of the first @param tag whose name matches
            // exactly; the break skips later matches, and a parameter with no matching tag gets no
            // description.
            for ( int j=0; j < paramtags.length; j++ )
                if ( paramtags[j].parameterName().equals( parameters[ i ].name() ) )
                {
                    printAbstract( paramtags[j] );
                    break;
                }
            writer.outputCloseTag( "parameter" );
        }

        // Exceptions are listed from @throws tags in tag order, not from the declared throws
        // clause.
        ThrowsTag[] throwsTags = method.throwsTags();
        for ( int i=0; i < throwsTags.length; i++ )
        {
            writer.outputOpenTag( "exception" );
            writer.output( "exceptionType", throwsTags[i].exceptionName() );
            printAbstract( throwsTags[i] );
            writer.outputCloseTag( "exception" );
        }
    }

    public void printReferences( Doc doc )
    {
        int i;
        SeeTag[] seetags = doc.seeTags();
        for ( i=0; i < seetags.length; i++ )
        {
            writer.outputOpenTag( "see" );
            // A label is written only when it is non-null and non-empty, so a plain @see reference
            // gives just the class and member.
            if ( seetags[i].label() != null &&
                    seetags[i].label().length() > 0 )
                writer.output( "seeLabel", seetags[i].label() );
            writer.output( "seeClass", seetags[i].referencedClassName() );
            if ( seetags[i].referencedMemberName()!=null )
                writer.output( "seeMember", seetags[i].referencedMemberName() );
            writer.outputCloseTag( "see" );
        }
    }

    public void printConstructors()
    {
        ConstructorDoc[] consts = cls.constructors();
        for ( int i=0; i < consts.length; i++ )
        {
            // A ConstructorDoc matches the ProgramElementDoc overload, so constructors never get
            // synchronized or abstract attributes.
            writer.outputOpenTag( "constructor", getModifiers( consts[i] ) );
            printMethodSignature( consts[i] );
            printReferences( consts[i] );
            writer.outputCloseTag( "constructor" );
        }
    }

    /**
     * Collects the common modifiers into a TreeMap so attributes reach the writer in key order.
     * Each access check writes the same accessSpecifier key, so the last true one wins, and
     * package-private access is written as friendly.
     */
    public TreeMap getModifiers( ProgramElementDoc doc )
    {
        TreeMap attributes = new TreeMap();

        if ( doc.isPublic() )
            attributes.put( "accessSpecifier", "public" );

        if ( doc.isProtected() )
            attributes.put( "accessSpecifier", "protected" );

        if ( doc.isPrivate() )
            attributes.put( "accessSpecifier", "private" );

        if ( doc.isPackagePrivate() )
            attributes.put( "accessSpecifier", "friendly" );

        if ( doc.isFinal() )
            attributes.put( "final", "true" );

        if ( doc.isStatic() )
            attributes.put( "static", "true" );

        return attributes;
    }

    public TreeMap getModifiers( FieldDoc doc )
    {
        // The cast selects the general overload; without it this call would resolve back to this
        // method and recurse.
        TreeMap attributes = getModifiers( (ProgramElementDoc)doc );

        if ( doc.isTransient() )
            attributes.put( "transient", "true" );

        return attributes;
    }

    public TreeMap getModifiers( MethodDoc doc )
    {
        // The cast picks the general overload instead of recursing, then synchronized and abstract
        // are added on top.
        TreeMap attributes = getModifiers( (ProgramElementDoc)doc );

        if ( doc.isSynchronized() )
            attributes.put( "synchronized", "true" );

        if ( doc.isAbstract() )
            attributes.put( "abstract", "true" );

        return attributes;
    }

    public TreeMap getModifiers( ClassDoc doc )
    {
        TreeMap attributes = getModifiers( (ProgramElementDoc)doc );

        // Interfaces are implicitly abstract, so abstract is marked only for classes.
        if ( doc.isAbstract() && !doc.isInterface() )
            attributes.put( "abstract", "true" );

        // classType takes the first kind that matches; if none does, no classType attribute is
        // written.
        if ( doc.isOrdinaryClass() )
            attributes.put( "classType", "class" );
        else if ( doc.isInterface() )
            attributes.put( "classType", "interface" );
        else if ( doc.isException() )
            attributes.put( "classType", "exception" );
        else if ( doc.isError() )
            attributes.put( "classType", "error" );

        return attributes;
    }

    public void printProperties()
    {
        // Fields are written as property blocks and, unlike methods, also carry serial and
        // serialField tags.
        FieldDoc[] fields = cls.fields();
        for ( int i=0; i < fields.length; i++ )
        {
            writer.outputOpenTag( "property", getModifiers( fields[i] ) );
            writer.output( "propertyName", fields[i].name() );
            // typeName() gives the unqualified name without array brackets, whereas method return
            // types above are written qualified with their dimension.
            writer.output( "propertyType", fields[i].type().typeName() );
            printAbstract( fields[i] );
            printTags( "since", fields[i] );
            printTags( "deprecated", fields[i] );
            printTags( "serial", fields[i] );
            printTags( "serialField", fields[i] );
            printReferences( fields[i] );
            writer.outputCloseTag( "property" );
        }
    }

    public void printMethods()
    {
        MethodDoc[] methods = cls.methods();
        for ( int i=0; i < methods.length; i++ )
        {
            writer.outputOpenTag( "method", getModifiers( methods[i] ) );
            printMethodSignature( methods[i] );
            printReferences( methods[i] );
            writer.outputCloseTag( "method" );
        }
    }

    public void print( XMLWriter writer )
    {
        // Must come first, since every helper called below writes through this inherited field.
        this.writer = writer;

        writer.outputOpenTag( "class", getModifiers( cls ) );
        writer.output( "className",          cls.name() );
        writer.output( "classQualifiedName", cls.qualifiedName() );
        printAbstract( cls );
        printTags( "classAuthor", "author", cls );
        printTags( "classVersion", "version", cls );
        printTags( "since", cls );
        printTags( "deprecated", cls );
        printReferences( cls );
        printInterfaces();
        printSuperClasses();
        printInnerClasses();
        printConstructors();
        printProperties();
        printMethods();
        writer.outputCloseTag( "class" );
    }
}
