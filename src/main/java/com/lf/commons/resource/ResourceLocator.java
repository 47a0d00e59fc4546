package com.lf.commons.resource;

/**
 * Finds the library's resources, such as release_notes.dtd, that lie in this package.
 */
public class ResourceLocator
{
}
