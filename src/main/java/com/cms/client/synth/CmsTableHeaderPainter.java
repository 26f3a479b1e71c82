/*
 * Draws the grid lines of a table header in the table grid colour: one vertical line at the right
 * edge of each column from the header's column model, and one horizontal line along the bottom.
 */
package com.cms.client.synth;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Enumeration;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CmsTableHeaderPainter extends SynthPainter {
    @Override
    public void paintTableHeaderBorder(SynthContext context, Graphics g, int x,
            int y, int w, int h) {
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(CmsUIDefaults.getTableGridColor());

        JTableHeader header = (JTableHeader) context.getComponent();
        TableColumnModel tcm = header.getColumnModel();
        Enumeration<TableColumn> columns = tcm.getColumns();
        // Starting at -1 makes each running sum land on a column's last pixel. Widths 50 and 80
        // give lines at x=49 and x=129. With no columns the loop is skipped and the bottom line
        // runs from 0 to -1.
        int columnX = -1;
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            columnX += column.getWidth();
            g2.drawLine(columnX, 0, columnX, h - 1);
        }

        g2.drawLine(0, h - 1, columnX, h - 1); // horizontal
        g2.dispose();
    }
}
