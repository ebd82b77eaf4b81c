/*
 * Declares a factory whose create method produces an IApplicationConnectivity.
 */
package com.obvelin.diagram.core;

import com.obvelin.diagram.core.connectivity.IApplicationConnectivity;

public interface IConnectivityFactory {
    public IApplicationConnectivity create();
}
