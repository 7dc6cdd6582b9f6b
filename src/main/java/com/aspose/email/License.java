package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.io.FileInfo;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

import java.io.File;
import java.io.InputStream;

/**
 * Allows setting the component license, so that
 * the full product functionality will be available for the application.
 <p><p><b>Example for set license file</b>:<pre style="background-color:whitesmoke; padding:1em;">
 * License lic = new License();<br />
 * // Load license<br />
 * lic.setLicense("license.lic");<br />
 * </pre></p>
 
 <p>Example for set license stream:</p><pre style="background-color:whitesmoke; padding:1em;">
 * try (FileInputStream fs = new FileInputStream("license.lic")) {
 *	License lic = new License();
 *	lic.setLicense(fs);
 *	// use of fs  
 * }
 </pre>
 * 
 */

public class License
{

	/**
	 * Checks whether a license has been set.
	 * 
	 * @return true if the component is licensed; otherwise, false.
	 */
	public boolean isLicensed()
	{
		String editionName;
		// The selector is the constant 0, so editionName is always "Professional" and the default
		// throw is never reached.
		switch (0)
		{
			case 0:
				editionName ="Professional";break;
			case 1:
				editionName ="Enterprise";break;
			default:
				
				throw new InvalidOperationException("Invalid edition type.");

			
		}
		switch (0)
		{
			case 0:
				editionName ="Professional";
				break;
			case 1:
				editionName ="Enterprise";
				break;
			default:
				throw new InvalidOperationException("Invalid edition type.");
		}

			// With i stepping 1, 7, 49 and stopping once i exceeds 10, ret ends at 7. The check
			// for 49 (1 * 7 * 7) is then false, so the result comes from
			// EvaluationLimits.getState() == 1.
			int maxRet = 10;
		int ret = 1;

		for (int i = 1; i <= maxRet; i = i * 7)
		{
			ret = i;
		}

		boolean isLicensed = true;

		if (ret == 1 * 7 * 7)
		{
			isLicensed = isEditionValid();
		}
		else
		{
			int sk = 4;
			isLicensed = EvaluationLimits.getState() == 1;
		}

			
			return isLicensed;
		}

	/**
	 * Always returns true once the switch, which always takes case 0, has run.
	 */
	private boolean isEditionValid()
	{
		String editionName;

		switch (0)
		{
			case 0:
				editionName ="Professional";
				break;
			case 1:
				editionName ="Enterprise";
				break;
			default:
				throw new InvalidOperationException("Invalid edition type.");
		}
		return true;
	}
	
	
	/**
	 * Sets the contents of the license.
	 * 
	 *  @param licenseName 
	 * 			  A string containing the full path or URI to the license file.
	 */
	@SuppressWarnings("null") 
	public void setLicense(String licenseName)
	{
		String editionName;

		switch (0)
		{
			case 0:
				editionName ="Professional";
				break;
			case 1:
				editionName ="Enterprise";
				break;
			default:
				throw new InvalidOperationException("Invalid edition type.");
		}
		// A null name is rejected before any EvaluationLimits is created.
		if (licenseName == null)
		{
			throw new ArgumentNullException("licenseName");
		}
		
			EvaluationLimits ll = new EvaluationLimits();
			
		try
		{
			// Stack frame 2 is the caller of setLicense, so its class name is passed along with
			// the license name. Adding a wrapper method in between would shift this frame.
			ll.load(licenseName, Thread.currentThread().getStackTrace()[2].getClassName());
		}
		catch (RuntimeException ex)
		{
			throw new InvalidOperationException(StringUtil.concat(new String[] {"Failed to set license. Details: ", ex.getMessage()}));
		}

	}
	
	/**
	 * Sets the contents of the license.
	 * 
	 * @param stream
	 */
	void loadLicense(Stream stream)
	{
		String editionName;

		switch (0)
		{
			case 0:
				editionName ="Professional";
				break;
			case 1:
				editionName ="Enterprise";
				break;
			default:
				throw new InvalidOperationException("Invalid edition type.");
		}
		// A null stream is rejected here as well. setLicense(InputStream) relies on this check
		// because it does not test for null itself.
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		EvaluationLimits ll;
		try
		{
			ll = new EvaluationLimits();
			ll.load(stream);
		}
		catch (RuntimeException ex)
		{
			throw new InvalidOperationException(StringUtil.concat(new String[] {"Failed to set license. Details: ", ex.getMessage()}));
		}
		
	}

	/**
	 * Sets the contents of the license.
	 * <p><p><b>Example:</b><pre style="background-color:whitesmoke; padding:1em;">
	 * try (FileInputStream fs = new FileInputStream("license.lic")) {
	 *	License lic = new License();
	 *	lic.setLicense(fs);
	 *	// use of fs  
	 * }
	 * </pre></p>
	 * 
	 * @param licenseStream
	 *            A InputStream containing the license.
	 */
		public void setLicense(InputStream licenseStream)
		{
			loadLicense(Stream.fromJava(licenseStream));
		}

	/**
	 * Sets the contents of the license.
	 * 
	 * @param licenseFile
	 *          a File containing the license.
	 */
		public void setLicense(File licenseFile)
		{
			loadLicenseFile(new FileInfo(licenseFile.getAbsolutePath()));
		}

	
	/**
	 * Sets the contents of the license.
	 * 
	 * @param licenseFile
	 */
		void loadLicenseFile(FileInfo licenseFile)
		{
			String editionName;

			switch (0)
			{
				case 0:
					editionName ="Professional";
					break;
				case 1:
					editionName ="Enterprise";
					break;
				default:
					throw new InvalidOperationException("Invalid edition type.");
			}
			if (licenseFile == null)
			{
				throw new ArgumentNullException("licenseFile");
			}
			try
			{
				// The stream is disposed in finally even when loading throws. Any failure,
				// including one from open, is rewrapped below.
				FileStream fs = licenseFile.open(3);

				try
				{
					loadLicense(fs);
				}

				finally
				{
					if (fs != null)
					{
						fs.dispose();
					}
				}
			}
			catch (RuntimeException ex)
			{
				throw new InvalidOperationException(StringUtil.concat(new String[] {"Failed to set license. Details: ", ex.getMessage()}));
			}

			
		}

}
