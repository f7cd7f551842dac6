/*
 * Wraps a single public boolean flag, initially true, in a mutable object.
 */
package com.handmark.pulltorefresh.library;

public class NotScrollHolder
{
    public boolean isScrool = true;
}
