/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.core.preferences;

/**
 * Names the preference store that new views should read their defaults from. Here it is only an
 * identifier passed along to view factories and commands; no store is looked up.
 */
public class PreferencesHint {

    private final String id;

    public PreferencesHint(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
