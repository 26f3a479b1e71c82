/*
 * Paints tables and their headers with a light gray one-pixel outline and leaves both backgrounds
 * unpainted, so whatever lies behind them shows through.
 */
package com.cms.client.synth;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class TitledTablePanelTablePainter extends SynthPainter {

    @Override
    public void paintTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        /* leave the header background transparent. */
    }

    @Override
    public void paintTableHeaderBorder(SynthContext context, Graphics graphics, int x, int y, int w,
            int h) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.LIGHT_GRAY);
        // The width and height are reduced by one so the right and bottom edges fall inside the
        // painted area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Left empty so the table body stays transparent, like the header.
     */
    @Override
    public void paintTableBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
    }

    @Override
    public void paintTableBorder(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
