/*
 * Single-method callback type; implementers supply the behaviour that action() runs.
 */
package com.studio.cds.Core;

public interface Event
{
    public void action();
}
