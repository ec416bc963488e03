/*
 * Stand-in for the host application that loads the plug-in, not the host itself: only the members
 * that the plug-in calls, in a plain working form.
 */
package com.st.components.swing;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * SpringLayout helpers.
 */
public final class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Lays out the first rows * cols components of a SpringLayout container as a grid, row by row:
     * each column as wide as its widest component, each row as high as its highest one.
     *
     * @param parent container with a SpringLayout
     * @param rows number of rows
     * @param cols number of columns
     * @param initialX left margin
     * @param initialY top margin
     * @param xPad gap after each column
     * @param yPad gap after each row
     */
    public static void makeCompactGrid(final Container parent, final int rows, final int cols, final int initialX,
            final int initialY, final int xPad, final int yPad) {
        final SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, cell(layout, parent, r * cols + c).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                final SpringLayout.Constraints constraints = cell(layout, parent, r * cols + c);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cell(layout, parent, r * cols + c).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                final SpringLayout.Constraints constraints = cell(layout, parent, r * cols + c);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        final SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
        parentConstraints.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints cell(final SpringLayout layout, final Container parent, final int index) {
        return layout.getConstraints(parent.getComponent(index));
    }
}
