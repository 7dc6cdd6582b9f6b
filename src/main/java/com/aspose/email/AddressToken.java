package com.aspose.email;

class AddressToken
{
}
