/*
 * Cache entry pairing a font name and style with the Typeface that getTypeFace created for them.
 */
package fr.jalrevan.pxnav;

import android.graphics.Typeface;

class PXNavParamFont {

	final PXNavParam owner;

	String name;

	int style;

	Typeface typeface;

	public PXNavParamFont(PXNavParam owner, String name, int style, Typeface t) {
		this.owner = owner;
		this.name = name;
		this.style = style;
		this.typeface = t;
	}
};
