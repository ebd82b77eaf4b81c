/*
 * Loads, on first request, the connectivity objects and dimension advisors contributed to the
 * ModelDomain extension point. Either getter calls initialize when its map is still null, and
 * initialize fills both maps in one pass, so the other getter reuses them. Each class is loaded
 * through the bundle that contributed the element and is created with its no-argument constructor.
 */
package com.obvelin.diagram.core;

import com.obvelin.diagram.core.connectivity.IApplicationConnectivity;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Reads the "com.obvelin.diagram.core.ModelDomain" extension point into two maps, both keyed by
 * each element's "domain" attribute.
 */
public class ExtensionLoader {

    /**
     * Element names "connectivity" and "advisor" pick the target map, while the "factory" and
     * "dimension" attributes hold the class name to load.
     */
    static final String CONNECTIVITY = "connectivity";
    static final String DOMAIN = "domain";
    static final String FACTORY = "factory";
    static final String ADVISOR = "advisor";
    static final String DIMENSION = "dimension";

    /**
     * Shared instance whose maps stay null until a getter first needs them.
     */
    public static ExtensionLoader INSTANCE = new ExtensionLoader();

    protected HashMap<String, IApplicationConnectivity> connectivities;
    protected HashMap<String, IDimensionAdvisor> advisors;

    /**
     * @return the connectivities
     */
    public HashMap<String, IApplicationConnectivity> getConnectivities() {
        // Both maps are created at the start of initialize, so after one load neither getter
        // reloads, even if no elements matched.
        if (connectivities == null) {
            initialize();
        }
        return connectivities;
    }

    /**
     * @return the advisors
     */
    public HashMap<String, IDimensionAdvisor> getAdvisors() {
        if (advisors == null) {
            initialize();
        }
        return advisors;
    }

    protected void initialize() {
        // Fresh maps replace any earlier ones, so a repeated call rebuilds both from scratch.
        connectivities = new HashMap<String, IApplicationConnectivity>();
        advisors = new HashMap<String, IDimensionAdvisor>();
        IExtensionPoint point = Platform.getExtensionRegistry()
                .getExtensionPoint("com.obvelin.diagram.core.ModelDomain");
        IConfigurationElement[] configurationElements = point.getConfigurationElements();
        for (int i = 0; i < configurationElements.length; i++) {
            IConfigurationElement e = configurationElements[i];
            // Elements with any other name are skipped.
            if (CONNECTIVITY.equals(e.getName())) {
                String domain = e.getAttribute(DOMAIN);
                String name = e.getAttribute(FACTORY);
                try {
                    Bundle bundle = Platform.getBundle(e.getNamespaceIdentifier());
                    // The name is resolved by the contributing bundle's class loader, so the class
                    // must be visible to that bundle.
                    Class connectivityClass = bundle.loadClass(name);
                    // The created object itself must implement IApplicationConnectivity, and a
                    // later element with the same domain replaces the earlier entry.
                    connectivities.put(domain, (IApplicationConnectivity) connectivityClass.newInstance());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (ADVISOR.equals(e.getName())) {
                String domain = e.getAttribute(DOMAIN);
                String name = e.getAttribute(DIMENSION);
                try {
                    Bundle bundle = Platform.getBundle(e.getNamespaceIdentifier());
                    Class advisorClass = bundle.loadClass(name);
                    // Same rules as for connectivities: a matching advisor class is required, and
                    // later duplicates of a domain win.
                    advisors.put(domain, (IDimensionAdvisor) advisorClass.newInstance());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
