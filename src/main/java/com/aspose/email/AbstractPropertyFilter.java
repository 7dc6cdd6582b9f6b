/*
 * Abstract base for MAPI property filters that adds no members of its own.
 */
package com.aspose.email;

 abstract class AbstractPropertyFilter implements MapiPropertyFilter{
}
