/*
 * Supplies the connectivity for the "testmodel" domain by passing every question on to one
 * ConnectivityRuleRegister that holds a single anonymous rule. Each interface method drops the
 * edge type and hands its remaining arguments to the matching register method, so the register's
 * way of combining rules, and its default, decide the final verdict. The rule's attach and detach
 * change no model; they only append to the static CALLS list, which the tests clear before use and
 * then compare with the expected sequence of calls.
 */
package com.obvelin.diagram.core;

import com.obvelin.diagram.core.connectivity.AbstractConnectivityRule;
import com.obvelin.diagram.core.connectivity.Connectivity;
import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.ConnectivityRuleRegister;
import com.obvelin.diagram.core.connectivity.IApplicationConnectivity;
import com.obvelin.diagram.core.connectivity.IConnectivity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The test bundle's connectivity for the domain "testmodel", as a caller of the library writes
 * one: its rules sit in a ConnectivityRuleRegister. An Event (view or type) starts no connection,
 * a connection that ends on a Process prompts for the other end, an Event may be attached to a
 * Task (callers pass the attached element first, then the host); attach and detach calls go to
 * CALLS.
 */
public class TestConnectivity implements IApplicationConnectivity {
    /**
     * Static, so a test can read the calls without holding the instance that handled them; entries
     * stay between tests until a test clears the list.
     */
    public static final List<String> CALLS = new ArrayList<String>();

    private final ConnectivityRuleRegister register = new ConnectivityRuleRegister();

    public TestConnectivity() {
        // The rule is registered once, in the constructor; any check it does not override keeps
        // the answer inherited from AbstractConnectivityRule.
        register.add(new AbstractConnectivityRule() {
            public IConnectivity canStartConnection(View source) {
                // A source view with no element fails is(), so it is Connectable rather than
                // refused.
                return is(source.getElement(), TestModel.EVENT) ? refuse("An event starts nothing")
                        : IConnectivity.Connectable;
            }

            public IConnectivity canStartConnection(EClass sourceType, View target) {
                // The check is on the source type alone; the target view is ignored.
                return sourceType == TestModel.EVENT ? refuse("An event starts nothing")
                        : IConnectivity.Connectable;
            }

            public IConnectivity canEndConnection(View source, View target) {
                // Only a Process target asks for a prompt; every other target, including a view
                // with no element, is accepted outright.
                return is(target.getElement(), TestModel.PROCESS) ? IConnectivity.PromptConnectable
                        : IConnectivity.Connectable;
            }

            public IConnectivity canAttach(EObject element, EObject attachment) {
                // The order matters: the Event comes first and the Task second. ConnectivityTest
                // expects the reversed pair to be refused, and that answer comes from the
                // inherited method.
                return is(element, TestModel.EVENT) && is(attachment, TestModel.TASK)
                        ? IConnectivity.Connectable : super.canAttach(element, attachment);
            }

            // Records the call only, so tests can check that attachment commands reach the
            // contribution.
            public void attach(EObject element, EObject attachment) {
                CALLS.add("attach");
            }

            public void detach(EObject element) {
                CALLS.add("detach");
            }
        });
    }

    /**
     * Compares the exact class by identity and is null-safe, so an object of a subclass of the
     * given class would not match.
     */
    static boolean is(EObject object, EClass eClass) {
        return object != null && object.eClass() == eClass;
    }

    static IConnectivity refuse(String message) {
        // A new Connectivity is built for each refusal to carry its message, which
        // ConnectivityTest reads back through the helper.
        Connectivity connectivity = new Connectivity(message);
        connectivity.setStatus(ConnectStatus.NOT_CONNECTABLE);
        return connectivity;
    }

    /**
     * The edge type is ignored, so every kind of connection follows the same rules.
     */
    public IConnectivity canStartConnection(EClass edgeType, View sourceView) {
        return register.canStartConnection(sourceView);
    }

    public IConnectivity canStartConnection(EClass edgeType, EClass sourceType, View targetView) {
        return register.canStartConnection(sourceType, targetView);
    }

    public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetView) {
        return register.canEndConnection(sourceView, targetView);
    }

    public IConnectivity canEndConnection(EClass edgeType, View sourceView,
            View targetContainerView, EClass targetType) {
        // The register receives the container view and the type of the element to be created, not
        // a target view.
        return register.canEndConnection(sourceView, targetContainerView, targetType);
    }

    public IConnectivity canAttach(EObject element, EObject attachment) {
        return register.canAttach(element, attachment);
    }

    /**
     * The rule does not override canDetach, so the answer comes from the register and the
     * inherited rule method.
     */
    public boolean canDetach(EObject element) {
        return register.canDetach(element);
    }

    public void detach(EObject element) {
        register.detach(element);
    }

    public void attach(EObject element, EObject attachment) {
        register.attach(element, attachment);
    }
}
