package com.obvelin.diagram.core.draw2d.figures.label;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A sizing interface who is able to advice any modification of a
 * specific dimension.
 */
public interface IBoundAdvisor {

	/**
	 * This enum gives the two possible approximation strategies.
	 * 
	 */
	public enum AdvisedType {
		/**
		 * By this strategy, a modified bound of a dimension is determined by a
		 * fixed ratio of the given dimension.
		 */
		FixedRatio,
		/**
		 * By this strategy, a modified bound of the given dimension is
		 * determined by minimizing spend.
		 */
		MinSpend
	}

	/**
	 * Returns the attached advisor type. This is used as a hint of
	 * approximation of the given dimension.
	 * 
	 * @return An advisor strategy type.
	 */
	AdvisedType getAdvisedType();

	/**
	 * Gets a new bound of a certain figure. This bound is calculated based on
	 * the advice type hint, and the previous bound is given as a reference.
	 * 
	 * @param prevBound
	 *            the previous bound
	 * @return A new bound, which may be different from the previous one.
	 */
	Dimension getDimension(Dimension prevBound);
}
