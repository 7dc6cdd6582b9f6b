package com.aspose.email;

final class AttachmentNormalizer
{
}
