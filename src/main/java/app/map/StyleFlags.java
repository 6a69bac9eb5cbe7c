/*
 * Immutable record pairing an SvgParser style with three final flags for fill, stroke and shadow,
 * all set once by the constructor.
 */
package app.map;

public class StyleFlags {

	public final SvgParser style;
	public final boolean hasFill;
	public final boolean hasStroke;
	public final boolean hasShadow;

	public StyleFlags(SvgParser style, boolean hasFill, boolean hasStroke, boolean hasShadow) {
		this.style = style;
		this.hasFill = hasFill;
		this.hasStroke = hasStroke;
		this.hasShadow = hasShadow;
	}
}
