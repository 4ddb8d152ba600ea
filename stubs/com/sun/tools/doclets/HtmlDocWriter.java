// Stand-in for the old doclet toolkit's HtmlDocWriter class, which no registry serves: only its
// shared static field configuration.
package com.sun.tools.doclets;

public class HtmlDocWriter
{
    public static Configuration configuration;
}
