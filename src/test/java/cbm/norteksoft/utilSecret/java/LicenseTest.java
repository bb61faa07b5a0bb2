/*
 * Runs getLicense() without a packaged jar and expects the config error rather than a
 * missing-license error.
 */
package cbm.norteksoft.utilSecret.java;

import org.junit.Test;

public class LicenseTest {
	/** Under surefire License.class comes from target/classes, not a jar, so the config can't be read. */
	@Test(expected = LicenseConfigErrorException.class)
	public void configNotInJarIsRefused() throws Exception {
		License.getLicense();
	}
}
