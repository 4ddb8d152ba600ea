// Stand-in for the Java 8 class library, which the legacy javadoc tool needs to read and JDK 17
// no longer has: writes the jar named by its argument from the running JDK's lib/ct.sym, taking
// each .sig entry of a release folder whose name holds 8 as a class file of major version 52.

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Boot8
{
    public static void main( String[] args )
            throws Exception
    {
        ZipFile ctsym = new ZipFile( new File( System.getProperty( "java.home" ), "lib/ct.sym" ) );
        ZipOutputStream jar = new ZipOutputStream( new FileOutputStream( args[0] ) );
        for ( Enumeration e = ctsym.entries(); e.hasMoreElements(); )
        {
            ZipEntry entry = (ZipEntry)e.nextElement();
            // release folder / module folder / class path
            String[] parts = entry.getName().split( "/", 3 );
            if ( parts.length < 3 || parts[0].indexOf( '8' ) < 0 || !parts[2].endsWith( ".sig" ) ||
                    parts[2].equals( "module-info.sig" ) )
                continue;
            String name = parts[2].substring( 0, parts[2].length() - 4 ) + ".class";
            byte[] bytes = ctsym.getInputStream( entry ).readAllBytes();
            bytes[6] = 0;
            bytes[7] = 52;
            jar.putNextEntry( new ZipEntry( name ) );
            jar.write( bytes );
        }
        jar.close();
    }
}
