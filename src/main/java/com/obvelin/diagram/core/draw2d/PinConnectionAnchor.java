/*
 * Connection anchor that also reports its side and a pin point lying one pin length beyond it.
 */
package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.LocationSide;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;

public interface PinConnectionAnchor extends ConnectionAnchor {
	int getPinLength();
	LocationSide getSide();
	Point getPinLocation();
}
