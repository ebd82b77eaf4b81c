/*
 * Tests connectivity at three levels: ConnectivityHelper routing questions to the "testmodel"
 * contribution, ConnectivityRuleRegister combining several rules, and Connectivity merging
 * verdicts. rule() builds a rule that returns one fixed answer and logs its name for each start,
 * end or attach check. Tests can therefore assert both the combined verdict and which rules were
 * consulted, and in what order. canDetach is not logged. The helper test starts the OSGi runtime
 * and clears TestConnectivity.CALLS before checking that attach and detach reach the contributed
 * rule.
 */
package com.obvelin.diagram.core.connectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.diagram.core.EclipseRuntime;
import com.obvelin.diagram.core.TestConnectivity;
import com.obvelin.diagram.core.TestModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;
import org.junit.jupiter.api.Test;

class ConnectivityTest {

    /**
     * A notation node whose element is named after its class; it belongs to no diagram or
     * resource.
     */
    static View view(EClass eClass) {
        View view = NotationFactory.eINSTANCE.createNode();
        view.setElement(TestModel.create(eClass, eClass.getName()));
        return view;
    }

    /**
     * A fresh verdict per call, so tests can compare by identity.
     */
    static Connectivity verdict(ConnectStatus status, String message) {
        Connectivity c = new Connectivity(message);
        c.setStatus(status);
        return c;
    }

    /** A rule that answers every check with one verdict and records that it was asked. */
    static AbstractConnectivityRule rule(IConnectivity answer, boolean detach, List<String> log,
            String name) {
        // The source and target views are ignored. The answer depends only on the fixed verdict,
        // and each logged name shows that the rule was asked.
        return new AbstractConnectivityRule() {
            public IConnectivity canStartConnection(View source) {
                log.add(name);
                return answer;
            }

            public IConnectivity canEndConnection(View source, View target) {
                log.add(name);
                return answer;
            }

            public IConnectivity canAttach(EObject element, EObject attachment) {
                log.add(name);
                return answer;
            }

            public boolean canDetach(EObject element) {
                return detach;
            }
        };
    }

    @Test
    void helperAnswersByTheContributionOfTheDomain() throws Exception {
        EclipseRuntime.start();
        ConnectivityHelper helper = ConnectivityHelper.INSTANCE;
        View task = view(TestModel.TASK);
        View event = view(TestModel.EVENT);
        View process = view(TestModel.PROCESS);
        IConnectivity refused = helper.canStartConnection(TestModel.FLOW, event);
        assertEquals(ConnectStatus.NOT_CONNECTABLE, refused.getStatus());
        // The refusal comes back with the message that TestConnectivity's rule put on it.
        assertEquals("An event starts nothing", refused.getMessage());
        assertEquals(ConnectStatus.CONNECTABLE,
                helper.canStartConnection(TestModel.FLOW, task).getStatus());
        assertEquals(ConnectStatus.CONNECTABLE,
                helper.canStartConnection(TestModel.FLOW, TestModel.TASK, process).getStatus());
        assertEquals(ConnectStatus.PROMPT_CONNECTABLE,
                helper.canEndConnection(TestModel.FLOW, task, process).getStatus());
        // The Event source is refused even though the end rule would accept a Task target: the
        // register checks the start before any end rule.
        assertEquals(ConnectStatus.NOT_CONNECTABLE,
                helper.canEndConnection(TestModel.FLOW, event, task).getStatus());
        // TestConnectivity's rule overrides no check for ending into a container with a target
        // type, so this verdict comes from inherited or default behaviour.
        assertEquals(ConnectStatus.CONNECTABLE,
                helper.canEndConnection(TestModel.FLOW, task, process, TestModel.TASK).getStatus());
        assertEquals(ConnectStatus.CONNECTABLE,
                helper.canAttach(event.getElement(), task.getElement()).getStatus());
        // The same pair in reverse order is refused; only an Event on a Task is accepted.
        assertEquals(ConnectStatus.NOT_CONNECTABLE,
                helper.canAttach(task.getElement(), event.getElement()).getStatus());
        // The rule overrides no detach check, yet detaching is allowed.
        assertTrue(helper.canDetach(event.getElement()));
        TestConnectivity.CALLS.clear();
        helper.attach(event.getElement(), task.getElement());
        helper.detach(event.getElement());
        assertEquals(List.of("attach", "detach"), TestConnectivity.CALLS);
    }

    @Test
    void registerCombinesRules() {
        List<String> log = new ArrayList<String>();
        View source = view(TestModel.TASK);
        ConnectivityRuleRegister register = new ConnectivityRuleRegister();
        // An empty register accepts starts with the shared Connectable constant, refuses attaching
        // with DefaultNoConnectable, and allows detaching.
        assertSame(IConnectivity.Connectable, register.canStartConnection(source));
        assertSame(IConnectivity.DefaultNoConnectable, register.canAttach(null, null));
        assertTrue(register.canDetach(null));

        // connections: the last prompt is kept, the first refusal wins and stops the others
        IConnectivity no = verdict(ConnectStatus.NOT_CONNECTABLE, "no");
        register.add(rule(IConnectivity.PromptConnectable, true, log, "prompt"));
        register.add(rule(IConnectivity.Unknown, true, log, "unknown"));
        // Unknown after a prompt does not lower the verdict, so the prompt is kept.
        assertSame(IConnectivity.PromptConnectable, register.canStartConnection(source));
        // The default rule is asked after all the registered rules, as the logged order prompt,
        // unknown, default shows.
        register.setDefaultConnectivity(rule(no, true, log, "default"));
        log.clear();
        assertSame(no, register.canStartConnection(source));
        assertEquals(List.of("prompt", "unknown", "default"), log);
        // an end is refused when the source may not start, before any end rule is asked
        register = new ConnectivityRuleRegister();
        register.add(rule(no, false, log, "first"));
        register.add(rule(IConnectivity.Connectable, true, log, "second"));
        log.clear();
        // The first rule refuses the start, so "second" is never logged.
        assertSame(no, register.canEndConnection(source, source));
        assertEquals(List.of("first"), log);

        // attach: the first acceptance wins over earlier refusals; detach: all must agree
        register = new ConnectivityRuleRegister();
        register.add(rule(no, true, log, "no"));
        register.add(rule(IConnectivity.Connectable, false, log, "yes"));
        register.add(rule(IConnectivity.PromptConnectable, true, log, "late"));
        log.clear();
        assertSame(IConnectivity.Connectable, register.canAttach(null, null));
        // "late" is never asked, because the register stops at "yes".
        assertEquals(List.of("no", "yes"), log);
        // "yes" is the only rule that answers false, and that alone makes the combined answer
        // false.
        assertFalse(register.canDetach(null));
    }

    @Test
    void mergeRaisesTheStatusAndKeepsRefusalMessages() {
        assertEquals(ConnectStatus.CONNECTABLE, IConnectivity.Connectable.getStatus());
        assertEquals(ConnectStatus.PROMPT_CONNECTABLE, IConnectivity.PromptConnectable.getStatus());
        assertEquals(ConnectStatus.NOT_CONNECTABLE, IConnectivity.DefaultNoConnectable.getStatus());
        assertEquals(ConnectStatus.UNKNOWN, IConnectivity.Unknown.getStatus());

        Connectivity c = new Connectivity("a");
        // A new Connectivity starts as a refusal.
        assertEquals(ConnectStatus.NOT_CONNECTABLE, c.getStatus());
        c.merge(verdict(ConnectStatus.PROMPT_CONNECTABLE, "b"));
        assertEquals(ConnectStatus.PROMPT_CONNECTABLE, c.getStatus());
        // The incoming verdict is not a refusal, so the earlier message "a" is kept.
        assertEquals("a", c.getMessage());
        // Unknown does not lower PROMPT_CONNECTABLE.
        c.merge(IConnectivity.Unknown);
        assertEquals(ConnectStatus.PROMPT_CONNECTABLE, c.getStatus());
        c.merge(IConnectivity.Connectable);
        assertEquals(ConnectStatus.CONNECTABLE, c.getStatus());
        c.merge(verdict(ConnectStatus.NOT_CONNECTABLE, "refused"));
        // A refusal merged after CONNECTABLE leaves the status as it is, but its message replaces
        // the earlier one.
        assertEquals(ConnectStatus.CONNECTABLE, c.getStatus());
        assertEquals("refused", c.getMessage());

        Connectivity empty = new Connectivity(null);
        // A null message reads back as an empty string.
        assertEquals("", empty.getMessage());
        empty.merge(verdict(ConnectStatus.PROMPT_CONNECTABLE, "b"));
        // With an empty message, even a non-refusal supplies its message; compare "a", which was
        // kept above.
        assertEquals("b", empty.getMessage());
    }
}
