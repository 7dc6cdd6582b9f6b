/*
 * Property handler for one fixed tag; parseBlock stores nothing and only calls advance on the
 * offset.
 */
package com.aspose.email;

class SizePropertyHandler extends MapiPropertyHandler {
	
    @Override
	public long getTag() 
	{ 
		return 9223372036854774803L; 
	} 


	@Override
	public void parseBlock(MapiPropertyContainer container, byte[] data, int[] offset)  
    { 
        advance(offset, 7, data.length); 
    } 
    
}
