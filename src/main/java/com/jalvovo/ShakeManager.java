/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvovo;

public class ShakeManager
{

}
