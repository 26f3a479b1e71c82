package com.cms.client.synth;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

/**
 * Painter for all panel/field backgrounds. The backgrounds feature a
 * directional linear gradient.
 * 
 */
public class GradientPainter extends SynthPainter {
    @Override
	public void paintTextFieldBackground(SynthContext cx, Graphics g, int x,
			int y, int w, int h) {
		paintDarkBackground(cx, g, x, y, w, h);
	}

	@Override
	public void paintPasswordFieldBackground(SynthContext cx, Graphics g,
			int x, int y, int w, int h) {
		paintDarkBackground(cx, g, x, y, w, h);
	}

	@Override
	public void paintPanelBackground(SynthContext cx, Graphics g, int x, int y,
			int w, int h) {
		paintDarkBackground(cx, g, x, y, w, h);
	}
	
    /**
     * Paints a gradient background for input fields and panels
     * 
     */
    private void paintDarkBackground(SynthContext cx, Graphics g, int x, int y, int w, int h) {
        // Paints directly on the caller's graphics, so its paint is set back afterwards.
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        // Diagonal gradient from gray at the top-left corner to dark gray at the bottom-right
        // corner.
        g2.setPaint(new GradientPaint(x, y, CmsUIDefaults.getColorGray(), 
                x + w, y + h, CmsUIDefaults.getColorDarkGray()));
        g2.fillRect(x, y, w, h);
        g2.setPaint(oldPaint);
    }
}
