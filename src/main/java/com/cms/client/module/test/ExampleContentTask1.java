/*
 * Content task with no behavior of its own; ContentTask supplies everything.
 */
package com.cms.client.module.test;

import com.cms.plugin.task.ContentTask;

public class ExampleContentTask1 extends ContentTask
{
	
	public ExampleContentTask1()
	{
		super();
	}

}
