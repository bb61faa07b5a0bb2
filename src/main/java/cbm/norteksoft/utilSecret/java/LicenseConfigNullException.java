/*
 * Checked exception signalling a missing license descriptor, with a fixed message.
 */
package cbm.norteksoft.utilSecret.java;

public class LicenseConfigNullException extends Exception {
	private static final long serialVersionUID = 1L;
	public LicenseConfigNullException(){
		super("License配置文件不存在！");
	}
}
