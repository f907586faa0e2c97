/*
 * Builds the iter-command element for a paging request. Command code 2 maps to next, 3 to prev,
 * and any other value, such as 0 or 1, falls back to start. The desired result count and the state
 * bytes are written alongside the command.
 */
package sdk;

import com.jalnetec.nb.coupon.IterationParameter;

public class IterationXml {
	// iter-command
	public static final String START = "start";
	public static final String NEXT = "next";
	public static final String PREV = "prev";

	public static TemplateElement toXml(IterationParameter param) {
		TemplateElement xml = null;

		String cmd = START;
		if (param.getIterationCommand() == 2) {
			cmd = NEXT;
		} else if (param.getIterationCommand() == 3) {
			cmd = PREV;
		}
		xml = new TemplateElement("iter-command");
		StringAttributes.putString(xml, "command", cmd);
		VarLongAttributes.putVarLong(xml, "number",
				param.getDesiredResultCount());
		xml.setAttribute("state", param.getIterationState());

		return xml;
	}
}
