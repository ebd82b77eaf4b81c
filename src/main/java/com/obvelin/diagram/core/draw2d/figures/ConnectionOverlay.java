package com.obvelin.diagram.core.draw2d.figures;

/**
 * Marker interface for overlay figures.
 */
public interface ConnectionOverlay {
}
