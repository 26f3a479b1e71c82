/*
 * Implemented by components that expose their perspectives group, such as DockingDesktopWithState.
 */
package com.cms.client.core.perspectiveapi;

public interface HasPerspective {
    PerspectivesGroup getPerspectivesGroup();
}
