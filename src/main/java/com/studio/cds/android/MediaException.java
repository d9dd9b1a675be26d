/*
 * Checked exception with no members, declared by Player's lifecycle methods.
 */
package com.studio.cds.android;

public class MediaException extends Exception {
}
