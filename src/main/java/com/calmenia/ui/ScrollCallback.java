/*
 * Empty abstract type with no fields or methods of its own.
 */
package com.calmenia.ui;

public abstract class ScrollCallback
{
}
