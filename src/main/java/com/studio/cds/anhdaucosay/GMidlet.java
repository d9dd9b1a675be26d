/*
 * GMain subclass with no members of its own, started by DrunkMan.
 */
package com.studio.cds.anhdaucosay;

import com.studio.cds.Core.GMain;

public class GMidlet extends GMain {
}
