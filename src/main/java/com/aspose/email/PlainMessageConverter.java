/*
 * Uses the base MessageConverter unchanged and only creates new instances of itself.
 */
package com.aspose.email;

class PlainMessageConverter extends MessageConverter {

	@Override
	MessageConverter newInstance() {
		return new PlainMessageConverter();
	}
}
