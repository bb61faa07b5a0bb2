/*
 * Prints every license entry as key=value, or, if reading or checking the license throws, only the
 * exception's message.
 */
import java.util.Iterator;
import java.util.Map;

import cbm.norteksoft.utilSecret.java.License;

/** 在含有License.xml的目录中运行：打印每个授权项，或打印校验失败的原因。 */
public class LicenseCheck {
	public static void main(String[] args) {
		try {
			Map items = License.getLicense();
			Iterator it = items.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry item = (Map.Entry) it.next();
				System.out.println(item.getKey() + "=" + item.getValue());
			}
		} catch (Exception e) {
			// Stack traces are dropped, and an exception without a message prints null.
			System.out.println(e.getMessage());
		}
	}
}
