/*
 * Paints a fixed-size label as two areas: a dotted left part and a plain right part, split by a
 * vertical line, with the text drawn on top. Every size method reports the same 200 by 100
 * dimension.
 */
package com.cms.client.test;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FancyLabelPaintingTest extends JLabel {
    Dimension d = new Dimension(200,100);
    
    int totalWidth = 200;
    /**
     * The dotted part is setupWidth, 100 pixels wide. The plain part is totalWidth minus
     * setupWidth, which is 200 - 100 = 100 pixels.
     */
    int setupWidth = 100;
    int height = 100;
    
    public Dimension getMinimumSize() {
        return d;
    }
    public Dimension getMaximumSize() {
        return d;
    }
    public Dimension getPreferredSize() {
        return d;
    }
    @Override
    public Dimension getSize(Dimension rv) {
        return d;
    }
    
    protected void paintComponent(Graphics g) {
        // Painting uses a copy of the graphics, so the paint and colour changes made here do not
        // carry over to the painting that follows.
        Graphics2D g2 = (Graphics2D)g.create();
        
        // Dotted texture for the left-hand part of the label
        BufferedImage texture = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = texture.createGraphics();
        g2d.setColor(getBackground());
        g2d.fillRect(0,0,5,5);
        g2d.setColor(CmsUIDefaults.getColorWhite());
        g2d.fillOval(0,0,5,5);
        g2d.dispose();
        Rectangle r = new Rectangle(0,0,5,5);
        TexturePaint tp = new TexturePaint(texture,r);
        
        g2.setPaint(tp);
        // Widths come from the fields, but heights come from getHeight, so both areas follow the
        // label's actual height.
        g2.fillRect(0,0,setupWidth,getHeight());
        g2.setColor(getBackground());
        g2.fillRect(setupWidth,0,totalWidth-setupWidth,getHeight());
        
        g2.setColor(CmsUIDefaults.getColorBlack());
        // The text starts at x = 5, and its baseline sits at half the height, which is 50 for the
        // fixed height of 100.
        g2.drawString(getText(),5,getHeight()/2);
        
        g2.drawLine(setupWidth,0,setupWidth,getHeight());
        
        g2.dispose();
    }


    public static void main(String[] args) {
        FancyLabelPaintingTest label = new FancyLabelPaintingTest();
        label.setBackground(CmsUIDefaults.getColorYellow());
        label.setBorder(BorderFactory.createLineBorder(CmsUIDefaults.getColorRed()));
        label.setOpaque(true);
        label.setText("Part:  12EEUHD102-390");
        JFrame frame = new JFrame();
        JPanel pnl = new JPanel();
        pnl.add(label);
        frame.getContentPane().add(pnl);
        frame.pack();
        frame.setVisible(true);
    }
}
