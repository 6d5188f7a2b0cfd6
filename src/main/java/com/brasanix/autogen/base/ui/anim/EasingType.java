/*
 * Holds the three easing directions that the interpolators switch on.
 */
package com.brasanix.autogen.base.ui.anim;

public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}

}
