/*
 * Which side of a view applies: left, right, or both.
 */
package com.amazon.localregister.android.view;

public enum Side
{
    Left, 
    Right, 
    Both;
}
