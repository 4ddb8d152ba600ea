// Stand-in for the old doclet toolkit's Configuration class, which no registry serves: an empty
// base class for a doclet's own configuration, kept in HtmlDocWriter.configuration.
package com.sun.tools.doclets;

public class Configuration
{
}
