/*
 * Listener type with no methods, stored by DualActionSlideButton's setter.
 */
package com.ralvarix.omnichat.widgets.slidebutton;

public interface SlideButtonListener {
}
