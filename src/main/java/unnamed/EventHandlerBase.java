/*
 * Both onEvent overloads, with and without a string, do nothing.
 */
package unnamed;

public class EventHandlerBase {
	
	public void onEvent () {
	}
	
	public void onEvent (String data) {
	}

}
