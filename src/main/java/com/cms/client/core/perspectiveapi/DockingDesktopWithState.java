/*
 * Docking desktop that owns a perspectives group. The constructor uses the given ID as both the
 * component name and the group ID, and that group ID names the group's layout folder. The
 * manager's addNewModule can later swap in an already registered group through the setter.
 */
package com.cms.client.core.perspectiveapi;

import com.vlsolutions.swing.docking.DockingDesktop;

public class DockingDesktopWithState extends DockingDesktop implements HasPerspective {

    private PerspectivesGroup perspectivesGroup;

    public DockingDesktopWithState(String id) {
        setName(id);
        perspectivesGroup = new PerspectivesGroup(this, id);
    }

    @Override
    public PerspectivesGroup getPerspectivesGroup() {
        return perspectivesGroup;
    }

    /**
     * @param perspectivesGroup
     *            the perspectivesGroup to set
     */
    public void setPerspectivesGroup(PerspectivesGroup perspectivesGroup) {
        // Swapping the group does not point the new group back at this desktop; addNewModule does
        // that in a separate call.
        this.perspectivesGroup = perspectivesGroup;
    }
}
