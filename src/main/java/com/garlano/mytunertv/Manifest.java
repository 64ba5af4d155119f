/*
 * Holds one custom permission name as a constant inside a nested class.
 */
package com.garlano.mytunertv;

public final class Manifest
{
    public static final class permission
    {
        public static final String MEDIA="com.garlano.itunerpro.MEDIA";
    }
}
