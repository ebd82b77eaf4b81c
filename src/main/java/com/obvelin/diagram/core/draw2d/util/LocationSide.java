package com.obvelin.diagram.core.draw2d.util;

/**
 * <p>
 * Title: LocationSide.java
 * </p>
 * Specifies the various sides of the border relative to a reference point.
 */
public enum LocationSide {

	/** The North location */
	North,
	/** The East location */
	East,
	/** The South location */
	South,
	/** The West location */
	West,
	/** The North East location */
	NorthEast,
	/** The North West location */
	NorthWest,
	/** The South East location */
	SouthEast,
	/** The South West location */
	SouthWest;
}
