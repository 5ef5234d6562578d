package net.daum.adam.publisher.impl.mraid;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

/** The MRAID commands a page may send through {@code mraid://command?params}. */
public class MraidCommands {

	/**
	 * params is read only for open.
	 */
	public static void execute(String command, JSONObject params, MraidController controller) {
		if ("close".equals(command)) {
			controller.close();
		} else if ("open".equals(command)) {
			controller.open(params.optString("url"));
		} else {
			// Unknown commands are only logged; the view is left unchanged.
			AdCommon.debug(MraidView.TAG, "unsupported command: " + command);
		}
	}
}
