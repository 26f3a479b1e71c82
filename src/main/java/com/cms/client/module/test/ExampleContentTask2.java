/*
 * Content task that only calls the no-argument ContentTask constructor.
 */
package com.cms.client.module.test;

import com.cms.plugin.task.ContentTask;

public class ExampleContentTask2 extends ContentTask
{
	public ExampleContentTask2()
	{
		super();
	}
}
