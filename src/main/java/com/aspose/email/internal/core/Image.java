package com.aspose.email.internal.core;

import com.aspose.email.system.exceptions.ArgumentException;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * A picture read from the bytes of an image file (any format the Java image reader knows) and
 * written as JPEG.
 */
public class Image
{
	private BufferedImage image;

	private Image(BufferedImage image)
	{
		this.image = image;
	}

	/**
	 * Reads a picture; fails when the bytes are no image of a known format.
	 */
	public static Image load(byte[] data)
	{
		try
		{
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(data));
			// ImageIO.read returns null, not an exception, when no installed reader knows the
			// format; that case gets the same error as a failed read.
			if (read == null)
			{
				throw new ArgumentException("Parameter is not valid.");
			}
			return new Image(read);
		}
		catch (IOException e)
		{
			throw new ArgumentException("Parameter is not valid.", e);
		}
	}

	/**
	 * Writes the picture as JPEG, on white where it was transparent.
	 */
	public final void save(OutputStream stream) throws IOException
	{
		// JPEG has no alpha channel, so the picture is first drawn onto an opaque RGB copy, with
		// white behind it.
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		try
		{
			g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
		}
		finally
		{
			g.dispose();
		}
		// ImageIO.write returns false rather than throwing when no JPEG writer is installed.
		if (!ImageIO.write(rgb, "jpeg", stream))
		{
			throw new IOException("No JPEG writer is available.");
		}
	}

	/**
	 * Frees the picture.
	 */
	public final void dispose()
	{
		if (image != null)
		{
			image.flush();
			image = null;
		}
	}
}
