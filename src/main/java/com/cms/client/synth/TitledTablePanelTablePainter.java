package com.cms.client.synth;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class TitledTablePanelTablePainter extends SynthPainter {

    /**
     * Empty bodies leave table header and table backgrounds unpainted, so whatever lies beneath
     * shows through.
     */
    @Override
    public void paintTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        /* leave the header background transparent. */
    }

    @Override
    public void paintTableHeaderBorder(SynthContext paramSynthContext, Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3,
            int paramInt4) {
        Graphics2D g = (Graphics2D) paramGraphics;
        g.setColor(Color.LIGHT_GRAY);
        // drawRect spans width+1 by height+1 pixels, so the right and bottom edges fall one pixel
        // past the given bounds.
        g.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    public void paintTableBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
    }

    @Override
    public void paintTableBorder(SynthContext paramSynthContext, Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        Graphics2D g = (Graphics2D) paramGraphics;
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
    }
}
