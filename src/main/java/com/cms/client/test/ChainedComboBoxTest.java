/*
 * Builds a three-level tree of code values, gives the same tree to three combo-box models, links
 * the boxes in a chain and shows them side by side in a dialog. Each top value owns one or more
 * middle values, and each middle value owns one bottom value.
 */
package com.cms.client.test;

import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;
import com.cms.common.ui.component.ChainedComboBox;
import com.cms.common.ui.component.ChainedComboBoxModel;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ChainedComboBoxTest {
    public static void main(String[] args) {
        // This one data model holds the whole tree, and each of the three combo-box models below
        // is given this same instance.
        CmsTreeDataModel dataModel = new CmsTreeDataModel("");
        
        CodeValue top1 = new CodeValue("Top1", "Top1");
        CodeValue top2 = new CodeValue("Top2", "Top2");
        CodeValue top3 = new CodeValue("Top3", "Top3");
        
        CodeValue middle1 = new CodeValue("Middle1", "Middle1");
        CodeValue middle2 = new CodeValue("Middle2", "Middle2");
        CodeValue middle3 = new CodeValue("Middle3", "Middle3");
        CodeValue middle4 = new CodeValue("Middle4", "Middle4");
        CodeValue middle5 = new CodeValue("Middle5", "Middle5");
        CodeValue middle6 = new CodeValue("Middle6", "Middle6");
        
        CodeValue end1 = new CodeValue("Bottom1", "Bottom1");
        CodeValue end2 = new CodeValue("Bottom2", "Bottom2");
        CodeValue end3 = new CodeValue("Bottom3", "Bottom3");
        CodeValue end4 = new CodeValue("Bottom4", "Bottom4");
        CodeValue end5 = new CodeValue("Bottom5", "Bottom5");
        CodeValue end6 = new CodeValue("Bottom6", "Bottom6");
        
        // Top values have different numbers of children: three under Top1, two under Top2 and one
        // under Top3. Each middle value is paired with one bottom value, for example Middle4 with
        // Bottom4.
        top1.addChild(middle1);
        top1.addChild(middle2);
        top1.addChild(middle3);
        middle1.addChild(end1);
        middle2.addChild(end2);
        middle3.addChild(end3);
        
        top2.addChild(middle4);
        top2.addChild(middle5);
        middle4.addChild(end4);
        middle5.addChild(end5);
        
        top3.addChild(middle6);
        middle6.addChild(end6);
        
        // Only the top values are added to the data model. Middle and bottom values are reached
        // only through their addChild links.
        dataModel.addEntry(top1);
        dataModel.addEntry(top2);
        dataModel.addEntry(top3);
        
        // The first model is the only one built with true. The second and third get false.
        ChainedComboBoxModel first = new ChainedComboBoxModel("first", true);
        first.setDataModel(dataModel);
        ChainedComboBoxModel second = new ChainedComboBoxModel("second", false);
        second.setDataModel(dataModel);
        ChainedComboBoxModel third = new ChainedComboBoxModel("third", false);
        third.setDataModel(dataModel);
        
        ChainedComboBox firstBox = new ChainedComboBox(first);
        ChainedComboBox secondBox = new ChainedComboBox(second);
        ChainedComboBox thirdBox = new ChainedComboBox(third);
        
        // The chain runs from firstBox to secondBox and from secondBox to thirdBox. firstBox is
        // not linked to thirdBox directly.
        firstBox.addDependantComboBox(secondBox);
        secondBox.addDependantComboBox(thirdBox);
        
        firstBox.setMinimumSize(new Dimension(100, 20));
        secondBox.setMinimumSize(new Dimension(100, 20));
        thirdBox.setMinimumSize(new Dimension(100, 20));
        
        firstBox.setPreferredSize(new Dimension(100, 20));
        secondBox.setPreferredSize(new Dimension(100, 20));
        thirdBox.setPreferredSize(new Dimension(100, 20));
        
        JPanel panel = new JPanel();
        panel.add(firstBox);
        panel.add(secondBox);
        panel.add(thirdBox);
        
        // The message dialog is modal, so main waits here until the dialog is closed.
        JOptionPane.showMessageDialog(null, panel);
    }
}
