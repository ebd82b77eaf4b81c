package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.geometry.PointList;

/**
 * A connection end decoration with a circle appearance. This effect is reached
 * by providing a PolygonDecoration a PointList of a polygon approaching to a
 * circle.
 */
public class CircleDecoration extends PolygonDecoration {

	public static final PointList CIRCLE_TIP = new PointList();

	public static final int Radius = 100;

	static {
		// Produces 36 points at 10 degree steps. The circle is centred at (-100, 0), so the first
		// point is (0, 0) and the circle touches the connection end. Coordinates are truncated to
		// int.
		double angleDelta = Math.PI / 18;// rotate angle from 0 to 2PI in 36 steps

		int startX = -Radius;
		int startY = 0;// start location of the circle

		for (int i = 0; i < 36; i++) {
			int x = startX + (int) (Radius * Math.cos(angleDelta * i));
			int y = startY + (int) (Radius * Math.sin(angleDelta * i));
			CIRCLE_TIP.addPoint(x, y);
		}
	}

	public CircleDecoration() {
		super();
		setTemplate(CIRCLE_TIP);
	}

}
