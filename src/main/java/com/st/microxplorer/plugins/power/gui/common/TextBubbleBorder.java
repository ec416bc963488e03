package com.st.microxplorer.plugins.power.gui.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * Rounded "bubble" outline drawn in one colour around a label.
 */
public class TextBubbleBorder implements Border {
    private Color color;
    private int thickness;
    private int radius;
    private Insets insets;

    /**
     * @param color : outline colour
     * @param thickness : outline thickness
     * @param radius : corner radius
     * @param top : space between the outline and the content, at the top
     * @param left : space at the left
     * @param bottom : space at the bottom
     * @param right : space at the right
     */
    public TextBubbleBorder(Color color, int thickness, int radius, int top, int left, int bottom, int right) {
        this.color = color;
        this.thickness = thickness;
        this.radius = radius;
        this.insets = new Insets(thickness + top, thickness + left, thickness + bottom, thickness + right);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return (Insets) insets.clone();
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        g2.setStroke(new BasicStroke(thickness));
        double half = thickness / 2.0;
        g2.draw(new RoundRectangle2D.Double(x + half, y + half, width - thickness, height - thickness, radius, radius));
        g2.dispose();
    }
}
