package com.st.microxplorer.plugins.power.gui.powerout.exampleeditor;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel drawing an image scaled to the panel size.
 */
public class ResizablePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private transient Image image;

    /**
     * @param image : image to draw; null draws nothing
     */
    public ResizablePanel(Image image) {
        this.image = image;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
