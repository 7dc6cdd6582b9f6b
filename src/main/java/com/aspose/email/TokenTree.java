package com.aspose.email;

class TokenTree
{
	static class Cursor
	{
	}
}
