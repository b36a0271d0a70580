/*
 * Opens the wizard of a profile on the EDT, with itself as the RegistrationListener, then lets
 * tests act on its windows as a user would. Windows are found through Window.getWindows by class,
 * and components inside them by a recursive search with find. The lookups that wait (shows,
 * button, window) poll 50 times at 100 ms. Actions run their Swing calls inside invokeAndWait, and
 * click then runs an empty EDT task so that later lookups see its effects. clickLater is the
 * exception, for buttons whose handler opens a modal dialog. close disposes every window of the
 * JVM, not only the wizard's.
 */
package com.sun.cns.basicreg.wizard.swing;

import com.sun.cns.basicreg.common.RegistrationListener;
import com.sun.cns.basicreg.wizard.cli.CmdLineWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;

/**
 * Opens the Swing wizard of a profile (non-modal) and works its windows as a user would.
 */
class SwingDriver implements RegistrationListener {
    /**
     * Set by registrationCompleted; document stays null when the wizard ends without one, as after
     * Discard and exit.
     */
    boolean completed = false;
    Document document;

    /**
     * Both calls run inside one invokeAndWait, so the constructor returns only after create and
     * run have finished on the EDT.
     */
    SwingDriver(final String profile) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                WizardFrame.create(null, Boolean.FALSE, new CmdLineWizard(profile),
                    SwingDriver.this, Integer.valueOf(0));
                WizardFrame.run();
            }
        });
    }

    public void registrationCompleted(Document document) {
        this.document = document;
        completed = true;
    }

    static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** The shown wizard panel of the showing window whose class is type. */
    WizardPanel panel(Class type) {
        // window may give null after its wait, and find then returns an empty list, so panel
        // returns null. Hidden panels are skipped, and the first showing panel with a form wins.
        List panels = find(window(type), WizardPanel.class);
        for (int i = 0; i < panels.size(); i++) {
            WizardPanel panel = (WizardPanel) panels.get(i);
            if (panel.isShowing() && panel.getForm() != null) return panel;
        }
        return null;
    }

    /**
     * Throws NullPointerException when no WizardDialog panel with a form is showing.
     */
    String formId() {
        return panel(WizardDialog.class).getForm().getFormIdentifier();
    }

    /** Clicks the showing button whose text contains text, in the showing window of type. */
    void click(Class type, String text) throws Exception {
        // The lookup polls on the test thread; only doClick runs on the EDT.
        final AbstractButton button = button(type, text);
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // The empty task runs after any events that doClick queued before it, so on return their
        // effects have happened.
        waitForEdt();
    }

    /** Clicks without waiting: for a button that opens a modal dialog. */
    void clickLater(Class type, String text) throws Exception {
        final AbstractButton button = button(type, text);
        // invokeLater returns at once, so the caller can go on to find and answer the modal dialog
        // while doClick is still blocked inside it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    void set(final String fieldId, final String value) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Always targets the form of the WizardDialog's current panel; popup fields are
                // set through their own FormPanel, as the tests do.
                panel(WizardDialog.class).getFormPanel().setFieldValue(fieldId, value);
            }
        });
    }

    /** Whether a showing window of type shows text (waiting a while for it). */
    boolean shows(Class type, String text) throws Exception {
        // Matches JLabel and text component contents by substring and returns false only after 50
        // tries, about five seconds.
        for (int tries = 0; tries < 50; tries++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (!matches(windows[w], type)) continue;
                List labels = find(windows[w], Component.class);
                for (int i = 0; i < labels.size(); i++) {
                    Component c = (Component) labels.get(i);
                    String t = (c instanceof JLabel) ? ((JLabel) c).getText()
                        : (c instanceof javax.swing.text.JTextComponent)
                        ? ((javax.swing.text.JTextComponent) c).getText() : null;
                    if ((t != null) && c.isShowing() && (t.indexOf(text) != -1)) return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** A window of type; JOptionPane stands for a message dialog. */
    private static boolean matches(Window window, Class type) {
        // A JOptionPane message is shown inside a dialog window rather than being the window
        // itself, so that type matches any showing window that contains one.
        return window.isShowing() && (type.isInstance(window)
            || ((type == JOptionPane.class) && !find(window, JOptionPane.class).isEmpty()));
    }

    AbstractButton button(Class type, String text) throws Exception {
        // The first showing button whose text contains text wins, so a short text such as OK also
        // matches longer labels. After about five seconds the lookup fails with an AssertionError.
        for (int tries = 0; tries < 50; tries++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (!matches(windows[w], type)) continue;
                List buttons = find(windows[w], AbstractButton.class);
                for (int i = 0; i < buttons.size(); i++) {
                    AbstractButton b = (AbstractButton) buttons.get(i);
                    if (b.isShowing() && (b.getText() != null) && (b.getText().indexOf(text) != -1)) {
                        return b;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no button " + text);
    }

    /** The showing window of type, or null. */
    static Window showing(Class type) {
        // Does not wait; returns the first match in the order Window.getWindows gives.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (matches(windows[i], type)) return windows[i];
        }
        return null;
    }

    Window window(Class type) {
        for (int tries = 0; tries < 50; tries++) {
            // Polls 50 × 100 ms and returns null on timeout rather than failing; an interrupt
            // becomes an AssertionError.
            if (showing(type) != null) return showing(type);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /**
     * invokeAndWait of an empty task returns once every event queued before it has run.
     */
    static void waitForEdt() throws Exception {
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Depth first, with a parent listed before its children; a null root gives an empty list. Only
     * getComponents is followed, so windows owned by root are not searched.
     */
    static List find(Container root, Class type) {
        List result = new ArrayList();
        if (root == null) return result;
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) result.add(children[i]);
            if (children[i] instanceof Container) result.addAll(find((Container) children[i], type));
        }
        return result;
    }

    /**
     * Disposes every window, including popups and message dialogs left open by a failed test, so
     * the next test starts with none.
     */
    void close() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) windows[i].dispose();
            }
        });
    }
}
