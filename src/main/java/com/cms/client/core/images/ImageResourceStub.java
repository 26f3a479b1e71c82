/*
 * Empty public class with no fields, constructors or methods.
 */
package com.cms.client.core.images;

public class ImageResourceStub {
}
