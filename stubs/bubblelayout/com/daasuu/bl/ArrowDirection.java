/*
 * Stand-in for BubbleLayout's ArrowDirection (com.daasuu:BubbleLayout, JCenter only, not served): the side of the
 * bubble that its arrow points out of.
 */
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
