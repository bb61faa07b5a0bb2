/*
 * Points user.dir at a fresh temporary folder before each test and restores it afterwards, so
 * License.xml is written where the jar's License looks for it. One test leaves the file absent and
 * one writes a license with an invalid signature.
 */
package cbm.norteksoft.utilSecret.java;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs License.getLicense() from the packaged jar, with License.xml in a temporary working folder. */
public class LicenseIT {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String userDir;

	@Before
	public void useFolder() {
		userDir = System.getProperty("user.dir");
		// This must happen before getLicense(), because Utils.getLicensePath() reads the property
		// on each call.
		System.setProperty("user.dir", folder.getRoot().getPath());
	}

	@After
	public void restore() {
		// Restoring the property stops later tests in the same JVM from using the deleted folder.
		System.setProperty("user.dir", userDir);
	}

	private void writeLicense(String xml) throws Exception {
		Files.write(new File(folder.getRoot(), "License.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test(expected = LicenseNullException.class)
	public void configInJarPassesAndMissingLicenseIsRefused() throws Exception {
		License.getLicense();
	}

	@Test(expected = LicenseErrorException.class)
	public void forgedIdIsRefused() throws Exception {
		writeLicense("<license><licenceid value=\"12A-5A127\"/>"
				+ "<config sign=\"AAAA\"><item name=\"user\" value=\"10\"/></config></license>");
		License.getLicense();
	}
}
