/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.microxplorer.maingui;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;

/**
 * The host main frame and its entry point.
 */
public final class MicroXplorer extends JFrame {

    private static final long serialVersionUID = 1L;

    private static MicroXplorer mainFrame;
    private static String[] arguments = new String[0];

    private final MainPanel mainPanel;
    private final JFileChooser fileChooser = new JFileChooser();

    /** A menu action. */
    private interface Task {
        void run() throws Exception;
    }

    private MicroXplorer() {
        super("Host stand-in");
        mainPanel = new MainPanel(this);
        setContentPane(mainPanel);
        final JMenu menu = new JMenu("File");
        menu.add(item("Open project...", () -> {
            final String path = choosePath(false);
            if (path != null) {
                MxSystem.getMxSystem().openProject(path);
            }
        }));
        menu.add(item("Save project...", () -> {
            final String path = choosePath(true);
            if (path != null) {
                MxSystem.getMxSystem().saveProject(path);
            }
        }));
        menu.add(item("Import project...", () -> {
            final String path = choosePath(false);
            if (path != null) {
                MxSystem.getMxSystem().importProject(path);
            }
        }));
        menu.add(item("Close project", () -> MxSystem.getMxSystem().closeProject()));
        menu.addSeparator();
        menu.add(item("Generate PDF report...", () -> {
            final String path = choosePath(true);
            if (path != null) {
                MxSystem.getMxSystem().generatePdfReport(path);
            }
        }));
        menu.add(item("Preferences...", () -> MxSystem.getMxSystem().editPreferences()));
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        setExtendedState(MAXIMIZED_BOTH);
    }

    /**
     * Starts the host: registers the fonts Label.pccFont and Label.pccBoldFont, forgets any
     * previous project and plug-ins, and shows a new main frame (created on the event dispatch
     * thread). Returns once the frame is shown.
     *
     * @param args args[0], when given, is the MCU of the project opened for each registered plug-in
     */
    public static void main(final String[] args) {
        arguments = args;
        final Font font = UIManager.getFont("Label.font");
        UIManager.put("Label.pccFont", new FontUIResource(font.deriveFont(Font.PLAIN)));
        UIManager.put("Label.pccBoldFont", new FontUIResource(font.deriveFont(Font.BOLD)));
        runOnEdt(() -> {
            if (mainFrame != null) {
                mainFrame.dispose();
            }
            PluginManage.reset();
            MxSystem.reset();
            mainFrame = new MicroXplorer();
            mainFrame.setVisible(true);
        });
    }

    /**
     * @return the main frame, null before {@link #main(String[])}
     */
    public static MicroXplorer getIMainFrame() {
        return mainFrame;
    }

    /**
     * @return the main panel
     */
    public MainPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * @return the arguments given to {@link #main(String[])}
     */
    public static String[] getArgs() {
        return arguments;
    }

    /**
     * Runs a task on the event dispatch thread and waits for it.
     *
     * @param task the task
     */
    public static void runOnEdt(final Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (final InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    private JMenuItem item(final String text, final Task task) {
        final JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> {
            try {
                task.run();
            } catch (final Exception ex) {
                MxSystem.output().printMessage(text + " failed: " + ex);
                JOptionPane.showMessageDialog(this, ex.toString(), text, JOptionPane.ERROR_MESSAGE);
            }
        });
        return item;
    }

    private String choosePath(final boolean save) {
        final int answer = save ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
        return answer == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile().getAbsolutePath() : null;
    }
}
