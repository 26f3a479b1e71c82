/*
 * Paints Synth tabs as rounded tabs with a sloped right edge, plus their borders and the content
 * border, using colours read from UIManager. For each tab, the painter finds the tab's index from
 * the top-left point of its paint bounds, then chooses a shape from whether the tab is selected,
 * is the last tab, or sits just before the selected tab. Each tab also paints the start of the
 * next tab under its own slope, so neighbouring tabs join up. On panes that TabDecorator has
 * marked, it also draws the close image that TabDecorator currently exposes.
 */
package com.cms.client.synth;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class TabPainter extends SynthPainter {

    // tab背景颜色
    private static Color SELECTED_COLOR = null;
    /**
     * Like SELECTED_COLOR, each of these colours is filled in on first use and then shared by
     * every TabPainter instance.
     */
    private static Color UNSELECTED_COLOR = null;
    private static Color DISABLED_COLOR = null;

    // tab边框颜色
    private static Color BORDER_COLOR = null;

    // 选中标签右上角斜线超出直线部分的长度
    private static final int RECT_END_DIFF = 20;
    // 斜线开始弧形的位置离tab右边的长度
    private static final int ARC_START_DIFF = 30;
    // 斜线弧形在tab右上角的长度
    private static final int RIGHT_SLOPE_DIFF = 12;
    // 画圆弧矩形框的高宽
    private static final int ARC_RADIUS = 20;

    // 未选中的tab比选中的tab矮一圈，它比选中的tab(y)矮多少
    private static final int UNSELECTED_HEIGHT_START = 3;
    // 画选中tab时斜边上面的点比y高多少
    private static final int POLYGON_TOP = 7;
    // 画斜边时上面的点比tab右面短多少
    private static final int POLYGON_TOP_RIGHT_DIFF = 10;

    /**
     * Worked example with x=0, y=0, width=120, height=30: the body covers x 0..100, a quarter arc
     * with its box at (90,0) rounds the corner, and the slope runs from (110,7) down to (120,30).
     * An unselected tab uses the same shape moved down 3 pixels, with its slope starting at y=10.
     */
    @Override
    public void paintTabbedPaneTabBackground(SynthContext context, Graphics graphics, int x, int y, int width, int height,
            int orientation) {
        /*
         * paint tab background.
         */
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        JTabbedPane tabbedPane = (JTabbedPane) context.getComponent();

        // Matches only when TabDecorator.decorate has set the client property to the string
        // "true"; undecorated panes get no close image.
        boolean isDecorated = TabDecorator.TAB_DECORATOR_VALUE.equals(tabbedPane.getClientProperty(TabDecorator.TAB_DECORATOR_KEY));

        int tabCount = tabbedPane.getTabCount();
        // With no tabs this is 0 rather than -1.
        int lastIndex = Math.max(0, tabCount - 1);

        // Identifies the tab being painted from the top-left corner of its bounds.
        int indexOfCurrentTab = tabbedPane.indexAtLocation(x, y);

        boolean enable = tabbedPane.isEnabledAt(indexOfCurrentTab);

        // tab 最左边(x离最左边的距离， 就是tab矩形框的左边线)
        int tabStartX = x;

        // tab 最右边(tabStartX离最右边的距离，就是tab矩形框的右边线)
        int tabEndX = tabStartX + width;

        // tab最低(y离最低边的距离， 就是tab矩形框的下边线)
        int tabBottom = y + height;

        // 非选中的tab Y坐标。
        int UnSelectTabStartY = y + UNSELECTED_HEIGHT_START;

        // 非选中的tab高度。
        int UnSelectTabHeight = height - UNSELECTED_HEIGHT_START;

        // tab矩形部分的宽度
        int rectWidth = width - RECT_END_DIFF;

        // 矩形部分的右端x坐标
        int rectEndX = tabStartX + rectWidth;

        // 右上圆弧的左上顶点，离tab右边的距离
        int startArcLeftX = tabStartX + width - ARC_START_DIFF;

        // 斜线左上顶点，(x离tab右边的距离)
        int rightSlopeLeftX = tabStartX + (width - POLYGON_TOP_RIGHT_DIFF);

        // 斜线右下顶点(x离最右边的距离)
        int rightSlopeRightX = tabStartX + width - RIGHT_SLOPE_DIFF;

        // 斜线左上顶点(y离tab上边的距离)
        int rightSlopeTopY = y + POLYGON_TOP;

        // 斜线右下顶点(y离tab上边的距离)
        int rightSlopeBottomY = rightSlopeTopY + 3;

        if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
            g.setPaint(getSelectedColor());

            // The selected Rectangle.
            g.fillRect(tabStartX, y, rectWidth, height);

            // The selected arc.
            g.fillArc(startArcLeftX, y, ARC_RADIUS, ARC_RADIUS, 0, 90);

            // The quadrilateral (rectEndX,7), (110,7), (120,30), (rectEndX,30) fills the gap
            // between the rectangle and the slope under the arc.
            g.fillPolygon(new int[] { rectEndX, rightSlopeLeftX, tabEndX, rectEndX }, new int[] { rightSlopeTopY, rightSlopeTopY,
                    tabBottom, tabBottom }, 4);

            /*
             * paint next tabTitle background
             */
            boolean nextTabNotSelect = (indexOfCurrentTab != lastIndex);
            if (nextTabNotSelect) {
                if (isNextTabEnabled(tabbedPane, indexOfCurrentTab)) {
                    g.setPaint(getUnselectedColor());
                } else {
                    g.setPaint(getDisabledColor());
                }
                // The triangle from (109,3) to (120,3) to (120,30) paints the next tab's top-left
                // corner under this tab's slope, in the next tab's own colour. The +1 keeps one
                // pixel clear next to the slope line.
                g.fillPolygon(new int[] { rightSlopeRightX + 1, tabEndX, tabEndX }, new int[] { UnSelectTabStartY, UnSelectTabStartY,
                        tabBottom }, 3);
            }

        } else {
            /*
             * tab not selected.
             */

            /*
             * paint tab background.
             */
            if (enable) {
                g.setPaint(getUnselectedColor());
            } else {
                g.setPaint(getDisabledColor());
            }

            // The last tab has no neighbour to the right, so its slope ends against the pane
            // background.
            boolean lastTab = (indexOfCurrentTab == lastIndex);
            if (!lastTab) {
                // When the next tab is selected, no arc or slope is drawn here, so the selected
                // tab's own shape supplies the edge. The border painter skips the arc and slope in
                // the same case.
                if (isNextTabSelected(tabbedPane, indexOfCurrentTab)) {
                    // next tab is selected: fill the full width.
                    g.fillRect(tabStartX, UnSelectTabStartY, width, UnSelectTabHeight);
                } else {
                    g.fillRect(tabStartX, UnSelectTabStartY, rectWidth, UnSelectTabHeight);
                    g.fillArc(startArcLeftX, UnSelectTabStartY, ARC_RADIUS, ARC_RADIUS, 0, 90);
                    g.fillPolygon(new int[] { rectEndX, rightSlopeLeftX, tabEndX, rectEndX }, new int[] {
                            rightSlopeBottomY, rightSlopeBottomY, tabBottom, tabBottom }, 4);

                    // paint next tabTitle background.
                    if (isNextTabEnabled(tabbedPane, indexOfCurrentTab)) {
                        g.setPaint(getUnselectedColor());
                    } else {
                        g.setPaint(getDisabledColor());
                    }
                    // The next tab's colour is chosen from its enabled state, not from this tab's
                    // state.
                    g.fillPolygon(new int[] { rightSlopeRightX, tabEndX, tabEndX }, new int[] { UnSelectTabStartY, UnSelectTabStartY,
                            tabBottom }, 3);
                }

            } else {
                g.fillRect(tabStartX, UnSelectTabStartY, rectWidth, UnSelectTabHeight);
                g.fillArc(startArcLeftX, UnSelectTabStartY, ARC_RADIUS, ARC_RADIUS, 0, 90);

                g.fillPolygon(new int[] { rectEndX, rightSlopeLeftX, tabEndX, rectEndX }, new int[] { rightSlopeBottomY,
                        rightSlopeBottomY, tabBottom, tabBottom }, 4);
            }
        }

        if (isDecorated) {
            /*
             * paint close image
             */
            if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
                // The image is whichever one TabDecorator last stored, normal or hover. It is
                // placed 30 pixels left of the tab's right edge, 20 pixels above the bottom when
                // selected and 18 when not, which lines it up with the shorter unselected shape.
                g.drawImage(TabDecorator.getImage4TabPainter(), null, tabEndX - 30, tabBottom - 20);
            } else {
                g.drawImage(TabDecorator.getImage4TabPainter(), null, tabEndX - 30, tabBottom - 18);
            }
        }
    }

    /**
     * @param indexOfTab
     * @return true if next tab is selected, or return false.
     */
    private boolean isNextTabSelected(JTabbedPane tabbedPane, int indexOfTab) {
        // For the last tab there is no next index, so this returns false; with 3 tabs, index 2
        // gives false.
        if (indexOfTab < tabbedPane.getTabCount() - 1) {
            return (indexOfTab + 1 == tabbedPane.getSelectedIndex());
        }

        return false;
    }

    /**
     * For the last tab this returns false, so callers paint the missing neighbour with the
     * disabled colour.
     */
    private boolean isNextTabEnabled(JTabbedPane tabbedPane, int indexOfTab) {
        if (indexOfTab < tabbedPane.getTabCount() - 1) {
            return tabbedPane.isEnabledAt(indexOfTab + 1);
        }

        return false;
    }

    /**
     * This draws the outline of the shapes filled by paintTabbedPaneTabBackground. Here the slope
     * starts at start_y+5 and at width-11 from the left, so with width 120 it runs from (109,5) to
     * (120,29).
     */
    @Override
    public void paintTabbedPaneTabBorder(SynthContext context, Graphics graphics, int start_x, int start_y, int width, int height,
            int orientation) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        JTabbedPane tabbedPane = (JTabbedPane) context.getComponent();

        int tabCount = tabbedPane.getTabCount();
        int lastIndex = Math.max(0, tabCount - 1);

        int indexOfCurrentTab = tabbedPane.indexAtLocation(start_x, start_y);
        int indexOfSelectedTab = tabbedPane.getSelectedIndex();

        g.setColor(getBorderColor());

        int rightX = start_x + width;
        int bottomY = start_y + height;
        int unselectTapTopLineY = start_y + UNSELECTED_HEIGHT_START;
        int unselectTapBottomLineY = bottomY - UNSELECTED_HEIGHT_START;

        int rectEndLeftX = start_x + width - RECT_END_DIFF;
        int startArcLeftX = start_x + width - ARC_START_DIFF;
        int rightSlopeLeftX = start_x + width - RIGHT_SLOPE_DIFF + 1;
        int rightSlopeTopY = start_y + 5;
        int rightSlopeBottomY = rightSlopeTopY + 3;

        if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
            // left
            g.drawLine(start_x - 1, start_y, start_x - 1, bottomY - 1);
            // top
            g.drawLine(start_x, start_y, rectEndLeftX, start_y);
            // top right arc
            g.drawArc(startArcLeftX, start_y, ARC_RADIUS, ARC_RADIUS, 20, 70);

            // slope
            g.drawLine(rightSlopeLeftX, rightSlopeTopY, rightX, bottomY - 1);

            // Unless this is the last tab, a short line at the unselected top height marks the top
            // edge of the next tab under the slope.
            if (indexOfCurrentTab != lastIndex) {
                // bottom
                g.drawLine(rightSlopeLeftX, unselectTapTopLineY, rightX, unselectTapTopLineY);
            }
            // Gradient stroke of width 2 gives the slope a shadow; the stroke is set back to the
            // default width of 1 afterward.
            g.setPaint(new GradientPaint(0, 0, tabbedPane.getBackground(), 0, 50, new Color(0, 0, 0, 125)));
            g.setStroke(new BasicStroke(2));
            g.drawLine(rightSlopeLeftX - 1, unselectTapTopLineY + 1, rightX - 1, bottomY - 2);
            g.setStroke(new BasicStroke());

        } else {
            // top
            g.drawLine(start_x, unselectTapTopLineY, rectEndLeftX, unselectTapTopLineY);
            // left
            int indexOfFirst = 0;
            // Only the first tab draws a left edge, because every later tab begins where the
            // previous tab's slope ends.
            if (indexOfCurrentTab == indexOfFirst) {
                g.drawLine(start_x - 1, unselectTapTopLineY, start_x - 1, unselectTapBottomLineY + 1);
            }
            // right
            if (indexOfCurrentTab != lastIndex) {
                // Extends this tab's top line to its right edge so that it continues into the next
                // tab's top.
                g.drawLine(rectEndLeftX, unselectTapTopLineY, rightX, unselectTapTopLineY);
            }

            // next tab is not the selected one.
            if (indexOfCurrentTab + 1 != indexOfSelectedTab) {
                // top right arc
                g.drawArc(startArcLeftX, unselectTapTopLineY, ARC_RADIUS, ARC_RADIUS, 20, 70);
                // slope
                g.drawLine(rightSlopeLeftX, rightSlopeBottomY, rightX, bottomY);
            }

        }
    }

    /**
     * paint the content border and a highlight line under the selected tab.
     */
    @Override
    public void paintTabbedPaneContentBorder(SynthContext context, Graphics graphics, int x, int y, int width, int height) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(getBorderColor());
        // The rectangle sits one pixel outside the given area on every side.
        g.drawRect(x - 1, y - 1, width + 1, height + 1);

        JTabbedPane tabbedPane = (JTabbedPane) context.getComponent();
        int currentTabIndex = tabbedPane.getSelectedIndex();

        // negative selected index means no tabs in tabbedPane.
        if (currentTabIndex < 0) {
            // Without this check, getTabComponentAt would be called with -1.
            return;
        }

        // Uses the custom tab component's bounds, so nothing is highlighted when the selected tab
        // has no such component.
        Component currentTab = tabbedPane.getTabComponentAt(currentTabIndex);
        if (currentTab != null) {
            // tab标题那一块
            int leftX = currentTab.getX();
            int rightX = leftX + currentTab.getWidth();
            int topY = currentTab.getY() + currentTab.getHeight();

            g.setColor(getSelectedColor());

            // Draws two lines, 3 and 4 pixels below the title component. They reach 30 pixels past
            // its right end so the highlight also runs under the area where the close image is
            // drawn.
            for (int i = 3; i <= 4; i++) {
                g.drawLine(leftX - 1, topY + i, rightX + 30, topY + i);
            }
        }
    }

    private Color getSelectedColor() {
        if (SELECTED_COLOR == null) {
            // If the key is missing, the field stays null and the lookup is repeated on the next
            // call; the other colour getters work the same way.
            SELECTED_COLOR = (Color) UIManager.get("TabPainter.selectedTabColor");
        }
        return SELECTED_COLOR;
    }

    private Color getUnselectedColor() {
        if (UNSELECTED_COLOR == null) {
            UNSELECTED_COLOR = (Color) UIManager.get("TabPainter.UnselectedTabColor");
        }
        return UNSELECTED_COLOR;
    }

    private Color getDisabledColor() {
        if (DISABLED_COLOR == null) {
            DISABLED_COLOR = (Color) UIManager.get("TabPainter.disabledTabColor");
        }

        return DISABLED_COLOR;
    }

    private Color getBorderColor() {
        if (BORDER_COLOR == null) {
            BORDER_COLOR = (Color) UIManager.get("TabPainter.tabBorderColor");
        }

        return BORDER_COLOR;
    }
}
