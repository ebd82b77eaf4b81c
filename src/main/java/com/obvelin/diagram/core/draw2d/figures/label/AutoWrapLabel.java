package com.obvelin.diagram.core.draw2d.figures.label;

import java.text.BreakIterator;
import java.util.StringTokenizer;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A label which is snappable to any given size bound.
 */
public class AutoWrapLabel extends WrapLabel {

	protected IBoundAdvisor boundAdvisor;

	public AutoWrapLabel(IBoundAdvisor boundAdvisor) {
		super("");
		this.boundAdvisor = boundAdvisor;
	}

	public AutoWrapLabel(String s, IBoundAdvisor boundAdvisor) {
		super(s);
		this.boundAdvisor = boundAdvisor;
	}

	public AutoWrapLabel(Image image) {
		super(image);
	}

	public AutoWrapLabel(String s, Image image) {
		super(s, image);
	}

	protected Dimension calculateTextSize(int wHint, int hHint) {
		// The image constructors give no advisor, so the text is sized as by a plain wrap label.
		if (boundAdvisor == null)
			return super.calculateTextSize(wHint, hHint);
		// Only FixedRatio and MinSpend are handled; any other type is an illegal state.
		switch (boundAdvisor.getAdvisedType()) {
		case FixedRatio:
			return calculateTextSizeForFixedRatio(wHint, hHint);
		case MinSpend:
			return calculateTextSizeForMinSpend(wHint, hHint);
		default:
			throw new IllegalStateException();
		}
	}

	protected Dimension calculateTextSizeForFixedRatio(int wHint, int hHint) {
		// Gets font.
		Font font = getFont();

		// Asks the advisor for a bound of the unwrapped text.
		Dimension dim = getTextExtents(getWrappedText(-1, -1), font);
		// A copy is passed so the advisor cannot change dim, which may be returned as the
		// unwrapped size.
		Dimension bound = boundAdvisor.getDimension(dim.getCopy());
		// A width of -1 means no bound, and the unwrapped size is kept.
		if (!isTextWrapped() || bound.width == -1)
			return dim;

		// Subtracts the icon space from the bound.
		Dimension iconSize = getTotalIconSize();
		// Icon space is taken only along the axis the icon shares with the text.
		switch (getTextPlacement()) {
		case PositionConstants.NORTH:
		case PositionConstants.SOUTH:
			if (iconSize.height > 0)
				bound.height -= iconSize.height + getIconTextGap();
			break;
		case PositionConstants.EAST:
		case PositionConstants.WEST:
			if (iconSize.width > 0)
				bound.width -= iconSize.width + getIconTextGap();
			break;
		default:
		}

		// Gets font height.
		int fontHeight = MapModeUtil.getMapMode(this).DPtoLP(FigureUtilities.getFontMetrics(font).getHeight());

		// Calculates pattern ratio as standard.
		float patternRatio = (float) bound.width / bound.height;

		// Shrink width.
		if (dim.width > bound.width) {
			float inputRatio = (float) dim.width / dim.height;
			if (dim.height < bound.height || inputRatio > patternRatio) {
				Dimension ret = dim;
				while (true) {
					// Each step narrows the wrap width by one font height, and the last size whose
					// ratio is not below the pattern ratio is returned. So is the last size once a step
					// leaves no text (not even one character fits) or no narrower text (a wrap width
					// of -1 means no limit).
					Dimension d = getTextExtents(getWrappedText(ret.width - fontHeight + getIconWidthShare(), -1), font);
					float ratio = (float) d.width / d.height;
					if (ratio < patternRatio || d.isEmpty() || d.width >= ret.width) {
						return ret;
					}
					ret = d;
				}
			}
			if (dim.height > bound.height) {
				Dimension ret = dim;

				while (true) {
					Dimension d = getTextExtents(getWrappedText(-1, ret.height - fontHeight), font);
					float ratio = (float) d.width / d.height;
					if (ratio < patternRatio || d.equals(ret)) {
						return ret;
					}
					ret = d;
				}

			}
		} else {

			if (dim.height > bound.height) {
				Dimension ret = dim;

				while (true) {
					Dimension d = getTextExtents(getWrappedText(-1, ret.height - fontHeight), font);
					float ratio = (float) d.width / d.height;
					if (ratio < patternRatio || d.equals(ret)) {
						return ret;
					}
					ret = d;
				}

			}
		}
		return dim;
	}

	protected Dimension calculateTextSizeForMinSpend(int wHint, int hHint) {
		// Gets font.
		Font font = getFont();

		// Measures the unwrapped text.
		Dimension dim = getTextExtents(getWrappedText(-1, -1), font);
		if (!isTextWrapped())
			return dim;

		// The widest line-break segment is the narrowest width tried, so no word has to be split.
		int maxWordWidth = findMaxWordLength(getText(), font);

		// Gets font height.
		int fontHeight = MapModeUtil.getMapMode(this).DPtoLP(FigureUtilities.getFontMetrics(font).getHeight());

		Dimension ret = dim;
		Dimension tmp = dim;
		// Calculates min spend.
		int minSpend = tmp.width * tmp.width + tmp.height * tmp.height;
		while (true) {
			int wrapWidth = tmp.width - fontHeight;
			if (wrapWidth < maxWordWidth)
				wrapWidth = maxWordWidth;
			Dimension d = getTextExtents(getWrappedText(wrapWidth + getIconWidthShare(), -1), font);
			if (d.isEmpty()) {
				return ret;
			}
			// Stops once the width is clamped to the widest word; that last measurement is not
			// scored.
			if (wrapWidth == maxWordWidth) {
				return ret;
			}
			int ds = d.width * d.width + d.height * d.height;
			if (ds < minSpend) {
				ret = d;
				minSpend = ds;
			}
			tmp = d;
		}
	}

	protected int findMaxWordLength(String text, Font font) {
		Dimension max = null;

		BreakIterator iter = BreakIterator.getLineInstance();
		iter.setText(text);
		int start = iter.first();
		for (int end = iter.next(); end != BreakIterator.DONE; start = end, end = iter.next()) {
			String word = end != BreakIterator.DONE ? text.substring(start, end) : text.substring(start);
			Dimension wordSize = getTextExtents(word, font);
			if (max == null) {
				max = wordSize;
				continue;
			}
			if (max.width < wordSize.width) {
				max = wordSize;
			}
		}
		if (max == null)
			return 0;
		return max.width;
	}

	/**
	 * Returns the index where the first line of s ends within width w. If even the first
	 * line-break segment is wider than w, it falls back to character breaks so the word gets
	 * split.
	 */
	protected int getLineWrapPosition(String s, Font f, int w) {
		BreakIterator iterator = BreakIterator.getLineInstance();
		iterator.setText(s);
		int start = iterator.first();
		int nextPos = iterator.next();
		String substr = s.substring(start, nextPos);
		Dimension dim = getTextExtents(substr, f);
		if (dim.width > w) {
			iterator = BreakIterator.getCharacterInstance();
			iterator.setText(s);
			start = iterator.first();
		}
		do {
			nextPos = iterator.next();
			if (nextPos == BreakIterator.DONE)
				break;
			substr = s.substring(start, nextPos);
			dim = getTextExtents(substr, f);
		} while (dim.width <= w);
		// The whole remainder fits, so the line ends at the end of s.
		if (nextPos == BreakIterator.DONE)
			return iterator.last();
		// The loop stopped on the first segment wider than w, so the boundary before it is the
		// last one that fits; 0 means not even one character fits.
		return iterator.previous();
	}

	/**
	 * Height is recomputed as line count times font height, then both sides go from device to
	 * logical units. StringTokenizer skips empty tokens, so blank lines are not counted and empty
	 * text has height 0.
	 */
	protected Dimension getTextExtents(String text, Font font) {
		Dimension d = FigureUtilities.getTextExtents(text, font);
		int len = getLineCount(text);
		d.height = (FigureUtilities.getFontMetrics(font).getHeight() * len);
		return new Dimension(MapModeUtil.getMapMode(this).DPtoLP(d.width), MapModeUtil.getMapMode(this).DPtoLP(d.height));
	}

	protected int getLineCount(String s) {
		StringTokenizer tokens = new StringTokenizer(s, "\n");
		return tokens.countTokens();
	}

	/**
	 * The width getWrappedText takes off its width hint for an icon beside the text. The sizes
	 * worked out here are of the text alone, so this is added back to each width they wrap at.
	 */
	protected int getIconWidthShare() {
		if (!hasIcons())
			return 0;
		switch (getTextPlacement()) {
		case PositionConstants.EAST:
		case PositionConstants.WEST:
			return getTotalIconSize().width + getIconTextGap();
		default:
			return 0;
		}
	}

	protected String getWrappedText(int wHint, int hHint) {
		// Adjust the maximum width available if the text is wrapped and an icon
		// is present
		if (isTextWrapped() && wHint != -1) {
			Dimension iconSize = getTotalIconSize();
			if (hasIcons()) {
				switch (getTextPlacement()) {
				case PositionConstants.NORTH:
				case PositionConstants.SOUTH:
					if (hHint != -1)
						hHint -= iconSize.height + getIconTextGap();
					break;
				case PositionConstants.EAST:
				case PositionConstants.WEST:
					wHint -= getIconWidthShare();
				}
			}
			Font f = getFont();
			// Each single line is tested for wrapping
			int lineCount = Integer.MAX_VALUE;

			// calculate line count according to current font size
			if (hHint != -1) {
				int fontHeight = MapModeUtil.getMapMode(this).DPtoLP(FigureUtilities.getFontMetrics(f).getHeight());
				// Rounds down to whole lines, e.g. hHint 50 with font height 15 allows 3 lines.
				lineCount = (int) ((double) hHint / fontHeight);
			}

			StringBuffer accumlatedText = new StringBuffer();
			StringBuffer remainingText = new StringBuffer(getText());
			int wrapPos = 0;
			int line = 0;
			// Stops when the text runs out, the line cap is reached, or no character fits; text
			// left after that is dropped.
			while (remainingText.length() > 0 && line++ < lineCount
					&& (wrapPos = getLineWrapPosition(remainingText.toString(), f, wHint)) != 0) {
				if (accumlatedText.length() > 0) {
					accumlatedText.append("\n");
				}

				accumlatedText.append(remainingText.substring(0, wrapPos));
				remainingText.delete(0, wrapPos);
			}

			return accumlatedText.toString();
		}
		// -1 means no width limit, so the text is returned as is.
		return getText();
	}

}
