/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.View;

/**
 * GEF create request for one or more notation views, each described by a ViewDescriptor.
 */
public class CreateViewRequest extends CreateRequest {

    private final List viewDescriptors;

    public CreateViewRequest(ViewDescriptor viewDescriptor) {
        this(Collections.singletonList(viewDescriptor));
    }

    public CreateViewRequest(List viewDescriptors) {
        this.viewDescriptors = new ArrayList(viewDescriptors);
    }

    public List getViewDescriptors() {
        return viewDescriptors;
    }

    /**
     * The new object is the list of view descriptors; each adapts to its view once it is created.
     */
    @Override
    public Object getNewObject() {
        return getViewDescriptors();
    }

    /**
     * Describes one view to create. After creation the creator records the view with setView, and
     * the descriptor then adapts to it.
     */
    public static class ViewDescriptor implements IAdaptable {

        private final IAdaptable elementAdapter;
        private final Class viewKind;
        private final String semanticHint;
        private final int index;
        private final boolean persisted;
        private final PreferencesHint preferencesHint;
        private View view;

        public ViewDescriptor(IAdaptable elementAdapter, Class viewKind, String semanticHint,
                int index, boolean persisted, PreferencesHint preferencesHint) {
            this.elementAdapter = elementAdapter;
            this.viewKind = viewKind;
            this.semanticHint = semanticHint;
            this.index = index;
            this.persisted = persisted;
            this.preferencesHint = preferencesHint;
        }

        public IAdaptable getElementAdapter() {
            return elementAdapter;
        }

        public Class getViewKind() {
            return viewKind;
        }

        public String getSemanticHint() {
            return semanticHint;
        }

        public int getIndex() {
            return index;
        }

        public boolean isPersisted() {
            return persisted;
        }

        public PreferencesHint getPreferencesHint() {
            return preferencesHint;
        }

        public void setView(View view) {
            this.view = view;
        }

        /**
         * Answers the created view for any type it is an instance of; null before creation.
         */
        @Override
        public <T> T getAdapter(Class<T> adapter) {
            return adapter.isInstance(view) ? adapter.cast(view) : null;
        }
    }
}
