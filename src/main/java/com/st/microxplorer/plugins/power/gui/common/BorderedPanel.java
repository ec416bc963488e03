package com.st.microxplorer.plugins.power.gui.common;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel with a titled, coloured line border; by default its components are laid out
 * horizontally, left to right.
 */
public class BorderedPanel {
    private JPanel panel;
    private TitledBorder titleBorder;

    /**
     * Creates a bordered panel laying out its components from left to right.
     *
     * @param title : title shown in the border
     */
    public BorderedPanel(String title) {
        this(title, new FlowLayout(FlowLayout.LEFT, 0, 2));
    }

    /**
     * Creates a bordered panel with the given layout.
     *
     * @param title : title shown in the border
     * @param layoutManager : layout of the panel components
     */
    public BorderedPanel(String title, LayoutManager layoutManager) {
        panel = new JPanel(layoutManager);
        titleBorder = BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor()), title);
        panel.setBorder(titleBorder);
    }

    /**
     * @return the panel to add to a container
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * @return the titled border of the panel
     */
    public TitledBorder getTitleBorder() {
        return titleBorder;
    }

    /**
     * Adds the components side by side, in list order.
     *
     * @param components : components to add
     */
    public void addHorizontaly(List<JComponent> components) {
        for (JComponent component : components) {
            panel.add(component);
        }
    }

    /**
     * Adds one component after the ones already added.
     *
     * @param component : component to add
     */
    public void addHorizontaly(JComponent component) {
        panel.add(component);
    }

    /**
     * Changes the colour of the border line; the title and its colour are kept.
     *
     * @param color : new line colour
     */
    public void setBorderColor(Color color) {
        titleBorder.setBorder(BorderFactory.createLineBorder(color));
        panel.repaint();
    }
}
