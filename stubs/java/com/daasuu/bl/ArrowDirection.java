// Stand-in for BubbleLayout's arrow direction (com.daasuu:BubbleLayout is served only by JitPack):
// the side of the bubble that the arrow points out of.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
