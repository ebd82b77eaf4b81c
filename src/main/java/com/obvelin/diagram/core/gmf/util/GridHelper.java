package com.obvelin.diagram.core.gmf.util;

public class GridHelper {

	/**
	 * Moves delta so that howBig + delta reaches the next grid line at or beyond it, and
	 * gridSpacing must not be zero. For example, with spacing 10, howBig 23 and delta 15, the
	 * result is 17, which gives 40; a delta of 5 or of 0 gives 7.
	 */
	public static int deltaToGrid(int delta, int howBig, int gridSpacing) {
		int toNextLine = gridSpacing - (howBig % gridSpacing);
		if (delta == 0) {
			return (toNextLine == gridSpacing) ? 0 : toNextLine;
		}
		int reduced = delta - toNextLine;
		int quotient = reduced / gridSpacing;
		int modulo = reduced % gridSpacing;
		int gridMultiple = quotient * gridSpacing;
		int result = gridMultiple + ((modulo > 0) ? gridSpacing : 0);
		return (toNextLine + result);
	}
	
	/**
	 * Rounds a non-negative value up to a multiple of gridSpacing, so 23 becomes 30 and 20 stays
	 * 20.
	 */
	public static int toGrid(int value,int gridSpacing) {
		int toNextLine = gridSpacing - (value % gridSpacing);
		if(toNextLine == gridSpacing){
			return value;
		}
		int quotient = value / gridSpacing;
		int modulo = value % gridSpacing;
		int gridMultiple = quotient * gridSpacing;
		return (gridMultiple + ((modulo != 0) ? gridSpacing : 0));
	}
}
