package com.obvelin.diagram.core;

import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts Equinox through Atomos once, with the class path's bundles started, so that
 * Platform.getExtensionRegistry() and Platform.getBundle() work as in Eclipse.
 */
public class EclipseRuntime {

    private static Framework framework;

    /** @return the running framework's context (started first if need be) */
    public static BundleContext context() throws Exception {
        start();
        return framework.getBundleContext();
    }

    public static synchronized void start() throws Exception {
        if (framework != null) {
            return;
        }
        framework = Atomos.newAtomos().newFramework(Map.of(Constants.FRAMEWORK_STORAGE,
                Files.createTempDirectory("osgi").toString()));
        framework.start();
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            try {
                bundle.start();
            } catch (Exception e) {
                // bundles that do not resolve here (old draw2d, gef, jface) are not needed
            }
        }
    }
}
