package com.cms.client.synth;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

/**
 * Paints a row header table cell. Though this class extends a synth painter,
 * it only handles the background and the borders of the cell.
 * 
 */
public class CmsRowHeaderTableCellPainter extends SynthPainter {
    /**
     * Only the anti-aliasing hint is set on a copy; the background itself is painted by the
     * superclass on the original graphics.
     */
    @Override
    public void paintLabelBackground(SynthContext context, Graphics g, int x,
            int y, int w, int h) {
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        super.paintLabelBackground(context, g, x, y, w, h);
        g2.dispose();
    }

    @Override
    public void paintLabelBorder(SynthContext context, Graphics g, int x,
            int y, int w, int h) {
        // The copy is clipped and translated to the cell, so the lines below use cell-relative
        // coordinates.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(CmsUIDefaults.getTableGridColor());
        // Right edge of the cell, drawn one pixel inside so a cell 40 wide puts its line at x =
        // 39.
        g2.drawLine(w - 1, h, w - 1, y); // vertical
        g2.drawLine(0, h - 1, w - 1, h - 1); // horizontal
        g2.dispose();
    }
}
