package com.lf.commons.vfs;

/**
 * Names the strings, in ReleaseNoteType.properties, that hold the release note types' names.
 */
class ReleaseNoteType
{
}
