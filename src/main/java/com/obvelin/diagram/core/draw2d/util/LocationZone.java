package com.obvelin.diagram.core.draw2d.util;

/**
 * <p>
 * Title: LocationZone.java
 * </p>
 * Specifies the various zone locations relative to a reference point.
 */
public enum LocationZone {

	/** Indicates an Inside point. */
	Inside,
	/** Indicates an Outside point. */
	Outside,
	/** Indicates a Border point. */
	Border;
}
