/*
 * Plugin that takes all of its behavior from DefaultPlugin and overrides nothing.
 */
package com.cms.client.module.test;

import com.cms.plugin.DefaultPlugin;

public class ExampleTaskController extends DefaultPlugin 
{
}
